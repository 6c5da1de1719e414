/*
 * Exposes a fixed array of predicate-lemma and group-type pairs as a traversable Resource.
 */
package phd.sr.base

import mivirex.core.soa.Resource
import phd.sr.data.PredicateGroupDataset._

class PredicatesLimiter(
	chosen: Array[(PredicateLemma, GroupType)]
) extends Resource with Traversable[(PredicateLemma, GroupType)] {
	/**
	 * Traversal follows the array's order, so any ranking chosen by a provider is kept.
	 */
	def foreach[T](f: ((PredicateLemma, GroupType)) => T): Unit = chosen.foreach(f)
}
