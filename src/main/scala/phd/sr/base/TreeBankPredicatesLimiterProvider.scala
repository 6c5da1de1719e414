/*
 * Picks up to forty predicate-group pairs for a PredicatesLimiter by ranking treebank instances,
 * after a verb-count threshold filter.
 */
package phd.sr.base

import mivirex.core.soa.{Service, ServiceContext}
import phd.sr.counts.VerbsCounts
import phd.sr.external.treebank.TreeBankPredicateGroupDataset

class TreeBankPredicatesLimiterProvider(ctx: ServiceContext)
extends Service(ctx) {
	requires[TreeBankPredicateGroupDataset]
	requires[VerbsCounts]
	provides[PredicatesLimiter]

	def run(dataset: TreeBankPredicateGroupDataset, counts: VerbsCounts): PredicatesLimiter = {
		val chosen = {
			// A pair with a count of 75 or less, or with no count (taken as 0), is dropped; each
			// surviving pair is then tallied by its number of treebank instances.
			val countedInstances = dataset.instances
				.map( i => (i.predicateLemma, i.groupType))
				.filter( x => counts.predicateGroupCounts.getOrElse(x, 0) > 75)
				.groupBy(identity)
				.map( x => (x._1, x._2.size))
				.toSeq
			// Sorts the pairs by descending instance count; tied pairs keep the unspecified order
			// that comes out of groupBy.
			countedInstances.sortBy(-_._2)
				.take(40)
				.map(_._1)
				.toArray
		}

		new PredicatesLimiter(chosen)
	}
}
