package phd.sr.scorer

import phd.sr.base.WordNetNodeVisitor
import phd.sr.counts.BaseCounts
import phd.sr.external.plwn.PLWordnet
import phd.sr.data._
import scala.collection.mutable
import org.apache.commons.math3.distribution.ChiSquaredDistribution

class ClarkWeirNodeVisitor(
  doubleScorer: WordNetNodeVisitor[Double],
  useLoglikelihood: Boolean
) extends WordNetNodeVisitor[ChiSquareScorerData] {
  val distributionsCache = mutable.Map[Int, ChiSquaredDistribution]().withDefault(k => new ChiSquaredDistribution(k))

  def visit(wordnet: PLWordnet, key: PredicateGroupKey, childScores: Map[Int, ChiSquareScorerData]) = {
    // The sum visitor runs twice: once on this predicate's child scores and once on the
    // ANY-predicate ones.
    val totalSynsetScore = doubleScorer.visit(wordnet, key, childScores.mapValues(_.rawPredicateScore)).toFloat

    val totalNoPredicateScore = doubleScorer.visit(wordnet, key.withPredicate(BaseCounts.ANY), childScores.mapValues(_.noPredicateScore)).toFloat

    // Total sum of values in all children synsets for this predicate
    val totalChildrenSum = childScores.valuesIterator.map(_.rawPredicateScore).sum

    def countAllSynsetInstances(synset: Int): Float = childScores.get(synset).map(_.noPredicateScore).getOrElse(0.0f)

    // How many times synset any of child synsets occurred with any predicate
    val synsetNoPredicateTotal: Map[Int, Float] = childScores.keysIterator.map { s =>
      (s, countAllSynsetInstances(s))
    }.filter(_._2 > 0.0f).toMap

    // How many times any of child synsets occurred with any predicate
    val grandTotal = synsetNoPredicateTotal.values.sum.max(1.0f)

    // how many times synsets other than hyponyms occurred with this predicate
    val restSum = grandTotal - totalChildrenSum

    // Expected values for synsets under investigation (hyponyms)
    val expectedChildrenScores = childScores.keysIterator.map {
      // grandTotal is at least 1. A child without an ANY-predicate count uses 1. For child totals
      // 30 and 10 with totalChildrenSum 8, expected values are 6 and 2.
      s => (s, synsetNoPredicateTotal.getOrElse(s, 1.0f) * totalChildrenSum / grandTotal) // grandTotal should != 0
    }.toMap

    // Expected values for synsets other than the under investigation   
    val expectedNonChildrenScores = childScores.keysIterator.map {
      s => (s, synsetNoPredicateTotal.getOrElse(s, 1.0f) * restSum / grandTotal)
    }.toMap

    // A cell with zero or negative expectation adds nothing instead of dividing by zero.
    def chisq(o: Float, e: Float) = if (e > 0.0) {
      (o - e) * (o - e) / e
    } else {
      0.0f
    }

    // Log-likelihood term 2·o·ln(o/e), summed into a G statistic. An empty cell adds nothing, as
    // o·ln(o) goes to 0, and so does a cell with no positive expectation, as in chisq.
    def logfn(o: Float, e: Float) = if (o > 0.0 && e > 0.0) {
      2 * o * (math.log(o) - math.log(e)).toFloat
    } else {
      0.0f
    }

    val fn: (Float, Float) => Float = if (useLoglikelihood) logfn _ else chisq _

    // chi-square self
    val differences = expectedChildrenScores.map { p =>
      fn(childScores(p._1).rawPredicateScore, p._2)
    }.toIndexedSeq ++
      // chi-square for "the rest" - synsets not being hyponyms
      expectedNonChildrenScores.map { p =>
        // The observed rest is a child's ANY-predicate count minus its count with this predicate.
        fn(synsetNoPredicateTotal.getOrElse(p._1, 0.0f) - childScores.get(p._1).map(_.rawPredicateScore).getOrElse(0.0f), p._2)
      }

    val chiStatistic = differences.sum

    var testResult = 0.0f

    val allHyponymsSize = wordnet.directHyponyms(key.synset).length
    // With zero or one direct hyponym, testResult stays 0. Otherwise degrees of freedom are
    // hyponyms minus one, so 4 hyponyms give 3.
    if (allHyponymsSize > 1) {
      val degsOfFreedom = allHyponymsSize - 1
      val chisqDist = distributionsCache(degsOfFreedom)
      // The chance that a chi-square variable is at most the statistic; a larger statistic moves
      // it toward 1.
      testResult = chisqDist.cumulativeProbability(chiStatistic).toFloat
    }

    ChiSquareScorerData(chiStatistic, totalSynsetScore, totalNoPredicateScore, testResult)
  }
}
