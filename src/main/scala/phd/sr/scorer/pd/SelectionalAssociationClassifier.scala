/*
 * Scores a path by its candidate with the highest selectional association value, divided by the
 * sum of all values for that predicate and group type.
 */
package phd.sr.scorer.pd

import phd.sr.scorer._
import phd.sr.external.plwn.PLWordnet
import phd.sr.data.PredicateGroupKey

class SelectionalAssociationClassifier(wordnet: PLWordnet, scores: SelectionalAssocationScores) extends ScoreBasedVerbClassifier(wordnet) {
  
  /**
   * Per predicate and group type sums, computed on first request and then reused.
   */
  val totalScores = scala.collection.mutable.Map[(Int,Int), Double]()
  
  def chooseBestFrom(candidates: Array[Int], predicate: Int, groupType: Int): (Int, Double) = {
    val key = PredicateGroupKey(predicate, groupType, 0)
    val bestSynset = candidates.map({ s =>
      (s, this.scores.scores.getOrElse(key.withSynset(s), 0.0f))
    }).maxBy(_._2)
    
    // The 1.0 floor means a total below 1, including zero, leaves the raw score unchanged.
    val totalScore = totalScores.getOrElseUpdate((predicate, groupType), 
      this.scores.scores.forPredicateGroupType(predicate, groupType).valuesIterator.sum.toDouble) 
    
    (bestSynset._1, bestSynset._2 / totalScore.max(1.0))
  }
}
