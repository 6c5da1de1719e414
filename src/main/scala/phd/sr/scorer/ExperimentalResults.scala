/*
 * Per-node result: the node's own score and the amount it passes upward to its hypernyms.
 */
package phd.sr.scorer

import phd.sr.data.SparseScoreCounter._

case class ExperimentalResults(score: Double, hyponymsScores: Double)
