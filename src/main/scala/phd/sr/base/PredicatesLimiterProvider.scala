/*
 * Builds a PredicatesLimiter from VerbsCounts, keeping every predicate-group key counted at least
 * ten times.
 */
package phd.sr.base

import mivirex.core.soa.{Service, ServiceContext}
import phd.sr.counts.VerbsCounts

class PredicatesLimiterProvider(ctx: ServiceContext)
extends Service(ctx) {
	requires[VerbsCounts]
	provides[PredicatesLimiter]

	def run(counts: VerbsCounts): PredicatesLimiter = {
		// The order follows the count map's iterator; for example, a pair counted 10 is kept and
		// one counted 9 is dropped.
		val chosen = counts.predicateGroupCounts.iterator
			.filter(_._2 >= 10)
			.map(_._1)
			.toArray

		new PredicatesLimiter(chosen)
	}
}
