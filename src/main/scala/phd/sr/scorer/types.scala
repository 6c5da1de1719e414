/*
 * Short aliases for the per-node result type and for its per-group counter.
 */
package phd.sr.scorer

import phd.sr.data.PredicateGroupCounter
import phd.sr.data.SparseScoreCounter._
import phd.sr.data.SparseScoreCounter.ImplicitsWithLogging._

object types {
  type OperationResults = ExperimentalResults
  type ResultsCounter = PredicateGroupCounter[OperationResults]
}
