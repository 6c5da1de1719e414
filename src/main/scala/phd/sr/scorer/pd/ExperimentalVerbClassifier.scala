/*
 * Scores a path by its candidate with the highest experimental score, divided by the sum of all
 * scores for the predicate and group type. These sums are cached across calls.
 */
package phd.sr.scorer.pd

import phd.sr.scorer._
import phd.sr.external.plwn.PLWordnet
import phd.sr.data.PredicateGroupKey

class ExperimentalVerbClassifier[T](wordnet: PLWordnet, scores: ExperimentalCounts[T]) extends ScoreBasedVerbClassifier(wordnet) {
  val totalScores = scala.collection.mutable.Map[(Int,Int), Double]()
  
  def chooseBestFrom(candidates: Array[Int], predicate: Int, groupType: Int): (Int, Double) = {
    val key = PredicateGroupKey(predicate, groupType, 0)
    // Unscored synsets count as 0.0, and maxBy keeps the first of equal maxima.
    val bestSynset = candidates.map({ s =>
      (s, this.scores.counts.get(key.withSynset(s)).map(_.score).getOrElse(0.0))
    }).maxBy(_._2)
    
    // Flooring the total at 1.0 keeps a small sum from inflating the ratio: a best score of 3 over
    // a total of 0.5 gives 3.0, not 6.
    val totalScore = totalScores.getOrElseUpdate((predicate, groupType), 
      this.scores.counts.forPredicateGroupType(predicate, groupType).valuesIterator.map(_.score.toDouble).sum) 
    (bestSynset._1, bestSynset._2 / totalScore.max(1.0))
  }
  
  override def toString() : String = {
    "ExperimentalVerbClassifier" + scores.t
  }
}
