package phd.sr.scorer

import mivirex.core.soa.Resource
import phd.sr.data._

/**
 * Final per-key scores; this object alone is serialized into the cache file.
 */
case class ClarkWeirScores(counts: PredicateGroupCounter[Float]) extends Resource
