package phd.sr.counts

import scala.collection.mutable

import phd.sr.data.PredicateGroupInstance
import phd.sr.data.PredicateGroupKey

class HitsCounter(counts: BaseCounts) {
  val examplesSeen = mutable.Set[(Int, Int, Int)]()

  def entry(entry1: PredicateGroupInstance, hypernyms: Array[Array[Int]]) = {
    val sp1 = (entry1.predicateLemma, entry1.groupType)
    counts.predicateGroupCounts(sp1) += entry1.weight
    counts.predicateCounts(entry1.predicateLemma) += entry1.weight

    // Synsets shared by several paths are added only once to the total counters.
    val hypernymsSet = hypernyms.iterator.flatMap(_.iterator).toSet
    val keyBase = new PredicateGroupKey(entry1.predicateLemma, entry1.groupType, 0)
    // Weight is split evenly over paths, e.g. weight 2 over 4 paths gives 0.5 each; with no paths
    // the loops below never use it.
    val score = entry1.weight / hypernyms.length

    hypernyms foreach { path =>
      val key = keyBase withSynset path(0)
      counts.directHits(key) += entry1.weight
      counts.directScores(key) += score
    }

    hypernymsSet foreach { synset =>
      counts.totalCounts(keyBase withSynset synset) += entry1.weight
      counts.totalScores(keyBase withSynset synset) += score
    }

    // Unique counters grow only for the first entry with this predicate, group type and head
    // lemma.
    if (!examplesSeen.contains((entry1.predicateLemma, entry1.groupType, entry1.groupSemanticHeadLemma))) {
      // Only the first synset of the first path counts here.
      if (hypernyms.length > 0 && hypernyms(0).length > 0) {
        counts.uniqueDirectHits(keyBase withSynset hypernyms(0)(0)) += entry1.weight
      }

      hypernymsSet foreach { synset =>
        counts.uniqueNouns(keyBase withSynset synset) += entry1.weight
        counts.uniqueScores(keyBase withSynset synset) += score
      }

      examplesSeen += ((entry1.predicateLemma, entry1.groupType, entry1.groupSemanticHeadLemma))
    }
  }
}
