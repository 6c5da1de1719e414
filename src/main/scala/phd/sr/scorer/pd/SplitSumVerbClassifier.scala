/*
 * Scores a path by its candidate with the highest split-sum count, divided by the supplied
 * predicate-group count rather than by a sum of scores.
 */
package phd.sr.scorer.pd

import phd.sr.scorer._
import phd.sr.external.plwn.PLWordnet
import phd.sr.data.PredicateGroupKey

class SplitSumVerbClassifier(wordnet: PLWordnet, predicateGroupCounts: scala.collection.Map[(Int,Int), Float],  val scores: SplitSumCounts) extends ScoreBasedVerbClassifier(wordnet) {
  
  val totalScores = scala.collection.mutable.Map[(Int,Int), Float]()
  
  def chooseBestFrom(candidates: Array[Int], predicate: Int, groupType: Int): (Int, Double) = {
    val key = PredicateGroupKey(predicate, groupType, 0)
    val bestSynset = candidates.map({ s =>
      (s, this.scores.counts.getOrElse(key.withSynset(s), 0.0f))
    }).maxBy(_._2)
    
    // A pair absent from predicateGroupCounts falls back to 1000000, so its scores come out near
    // zero. The 1.0 floor stops a zero count from dividing.
    val totalScore: Double = this.predicateGroupCounts.getOrElse((predicate, groupType), 1000000.0f).toDouble
    (bestSynset._1, bestSynset._2 / totalScore.max(1.0))
  }
}
