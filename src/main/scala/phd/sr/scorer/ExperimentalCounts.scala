/*
 * Holds one scoring run's per-group results and a type label, so they can be bound as a service
 * resource.
 */
package phd.sr.scorer

import mivirex.core.soa.Resource
import phd.sr.data.PredicateGroupCounter
import phd.sr.data.SparseScoreCounter._

class ExperimentalCounts[T](
                             val counts: PredicateGroupCounter[ExperimentalResults],
                             val t: String) extends Resource
