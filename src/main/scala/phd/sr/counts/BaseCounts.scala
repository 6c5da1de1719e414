/*
 * Holds the weighted tallies that HitsCounter fills while BaseCountsProvider walks the dataset:
 * synset-keyed counters, weight per predicate and per predicate and group type, and the root
 * synsets seen.
 */
package phd.sr.counts

import scala.collection.mutable

import mivirex.core.soa.Resource
import mivirex.core.utils.TroveMap
import phd.sr.data.PredicateGroupCounter
import phd.sr.data.PredicateGroupDataset

class BaseCounts extends Resource {
  val directHits = new PredicateGroupCounter[Float](0f)
  val directScores = new PredicateGroupCounter[Float](0f)

  val uniqueScores = new PredicateGroupCounter[Float](0f)
  val uniqueDirectHits = new PredicateGroupCounter[Float](0f)
  val uniqueNouns = new PredicateGroupCounter[Float](0f)

  val totalCounts = new PredicateGroupCounter[Float](0f)
  val totalScores = new PredicateGroupCounter[Float](0f)

  /**
   * Missing keys read as 0, so callers can apply += to a key never stored.
   */
  val predicateCounts: mutable.Map[Int, Float] = TroveMap[Float]().withDefaultValue(0f)
  val predicateGroupCounts: mutable.Map[(Int, Int), Float] = mutable.Map[(Int, Int), Float]().withDefaultValue(0f)

  val rootSenses = mutable.Set[Int]()
}

object BaseCounts {
  val ANY = PredicateGroupDataset.ANY
}
