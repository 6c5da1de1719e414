/*
 * Adds one weighted instance to a shared BaseCounts, spreading its weight over the hypernym
 * synsets of its head lemma. Direct counters get each path's first synset and total counters each
 * distinct synset on any path. The unique counters change only for the first instance of a
 * predicate, group type and head lemma triple, tracked in examplesSeen across calls.
 */
package phd.sr.counts

import scala.collection.mutable

import phd.sr.data.PredicateGroupInstance
import phd.sr.data.PredicateGroupKey

class HitsCounter(counts: BaseCounts) {
  val examplesSeen = mutable.Set[(Int, Int, Int)]()

  def entry(instance: PredicateGroupInstance, hypernyms: Array[Array[Int]]) = {
    val predicateGroup = (instance.predicateLemma, instance.groupType)
    counts.predicateGroupCounts(predicateGroup) += instance.weight
    counts.predicateCounts(instance.predicateLemma) += instance.weight

    val hypernymsSet = hypernyms.iterator.flatMap(_.iterator).toSet
    val keyBase = new PredicateGroupKey(instance.predicateLemma, instance.groupType, 0)
    // Weight divided by the number of paths, shared by the direct and total scores.
    val score = instance.weight / hypernyms.length

    hypernyms foreach { path =>
      val key = keyBase withSynset path(0)
      counts.directHits(key) += instance.weight
      counts.directScores(key) += score
    }

    hypernymsSet foreach { synset =>
      counts.totalCounts(keyBase withSynset synset) += instance.weight
      counts.totalScores(keyBase withSynset synset) += score
    }

    if (!examplesSeen.contains((instance.predicateLemma, instance.groupType, instance.groupSemanticHeadLemma))) {
      // Only the first path's first synset gets a unique direct hit; the guards skip lemmas with
      // no paths or an empty first path.
      if (hypernyms.length > 0 && hypernyms(0).length > 0) {
        counts.uniqueDirectHits(keyBase withSynset hypernyms(0)(0)) += instance.weight
      }

      hypernymsSet foreach { synset =>
        counts.uniqueNouns(keyBase withSynset synset) += instance.weight
        counts.uniqueScores(keyBase withSynset synset) += score
      }

      examplesSeen += ((instance.predicateLemma, instance.groupType, instance.groupSemanticHeadLemma))
    }
  }
}
