/*
 * Scores a path by intersecting its candidates with the synsets on the tree cuts stored for each
 * root sense of the predicate and group type. The best base-score share among those synsets is
 * returned. A path that meets no cut gets its last candidate with -1.0, so it loses to any path
 * with a non-negative share.
 */
package phd.sr.scorer.pd

import phd.sr.scorer._
import phd.sr.external.plwn.PLWordnet
import phd.sr.counts.BaseCounts
import phd.sr.data.PredicateGroupKey

class TreeCutBasedClassifier(base: BaseCounts, wordnet: PLWordnet, scores: WordNetCut) extends ScoreBasedVerbClassifier(wordnet) {
  
  val totalScores = scala.collection.mutable.Map[(Int,Int), Double]()
  
  def chooseBestFrom(candidates: Array[Int], predicate: Int, groupType: Int): (Int, Double) = {
    val rootKey: PredicateGroupKey = PredicateGroupKey(predicate, groupType, 0)
    // The group total is cached per predicate and group type, as in the other classifiers.
    val totalScore = totalScores.getOrElseUpdate((predicate, groupType), 
      base.totalScores.forPredicateGroupType(predicate, groupType).valuesIterator.sum.toDouble
    )
    
    // synsets lying on the tree cuts of all root senses
    val chosenSynsets = base.rootSenses.flatMap({ r =>
      // A root sense without a stored cut for this key contributes nothing.
      this.scores.counts.getOrElse(new PredicateGroupKey(predicate, groupType, r), Array()).map(_.node.synset)
    }).toSet
    val candidatesSet = candidates.toSet
    
    // Each shared synset scores its base total over the group total, so 20 out of 80 gives 0.25.
    val scoresPairs = chosenSynsets.intersect(candidatesSet) map { sense =>
      val key = rootKey.withSynset(sense)
      (key.synset, this.base.totalScores.getOrElse(key, 0.0f) / totalScore)
    }
    if (!scoresPairs.isEmpty)
      scoresPairs.maxBy(_._2)
    else
      (candidates.last, -1.0)
  }
}
