package phd.sr.scorer

import mivirex.core.soa.Resource
import phd.sr.data._

/**
 * Bound into the context next to the scores; counts can be null.
 */
case class DebugClarkWeirScores(
  counts: PredicateGroupCounter[ChiSquareScorerData]
) extends Resource
