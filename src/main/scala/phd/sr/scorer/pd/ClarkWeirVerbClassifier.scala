/*
 * Scores one candidate path for a predicate and group type. It picks a synset by a threshold test
 * on Clark–Weir values and returns that synset's raw base count as a share of the predicate-group
 * total.
 */
package phd.sr.scorer.pd

import phd.sr.scorer._
import phd.sr.external.plwn.PLWordnet
import phd.sr.counts.BaseCounts
import phd.sr.data.PredicateGroupKey

class ClarkWeirVerbClassifier(wordnet: PLWordnet, base: BaseCounts, scores: ClarkWeirScores, pvalue: Double = 0.95) extends ScoreBasedVerbClassifier(wordnet) {
  /**
    * Picks the first candidate whose test value reaches the p-value, or the last candidate if none does.
    */
  def chooseBestFrom(candidates: Array[Int], predicate: Int, groupType: Int): (Int, Double) = {
    val counts = this.scores.counts
    val key = PredicateGroupKey(predicate, groupType, 0)
    val synsetsWithPositiveTestResult = candidates.iterator.filter({ s => 
      counts.get(key.withSynset(s)).getOrElse(0.0f) >= pvalue
    })
    
    // The filtered iterator is lazy, so the first passing synset wins. Appending the last
    // candidate means next always has a value for a non-empty path. A missing predicate-group
    // total falls back to 1000000, so a count of 50 then yields 0.00005.
    val chosenSynset = (synsetsWithPositiveTestResult ++ Seq(candidates.last)).next
    val synsetCount: Double = this.base.totalCounts.getOrElse[Float](key.withSynset(chosenSynset), 0.0f)
    val synsetScore = synsetCount / this.base.predicateGroupCounts.getOrElse((predicate, groupType), 1000000.0f)
    (chosenSynset, synsetScore)
  }
}
