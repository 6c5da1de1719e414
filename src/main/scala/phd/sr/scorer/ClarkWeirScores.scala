package phd.sr.scorer

import mivirex.core.soa.Resource
import phd.sr.data._

/**
 * Final per-key scores; the cache file holds them, followed by the debug scores.
 */
case class ClarkWeirScores(counts: PredicateGroupCounter[Float]) extends Resource
