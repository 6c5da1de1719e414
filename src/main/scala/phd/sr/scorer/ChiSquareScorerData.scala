/*
 * Holds one node's chi-square statistic, summed counts and distribution CDF value.
 */
package phd.sr.scorer

case class ChiSquareScorerData(
  chisq: Float,
  rawPredicateScore: Float,
  noPredicateScore: Float,
  testResult: Float
)
