package phd.sr.scorer

import mivirex.core.soa.Resource
import phd.sr.data._

/**
 * Bound into the context next to the scores: the chi-square data the scores were computed from.
 */
case class DebugClarkWeirScores(
  counts: PredicateGroupCounter[ChiSquareScorerData]
) extends Resource
