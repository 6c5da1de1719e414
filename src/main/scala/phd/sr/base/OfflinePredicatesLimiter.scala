package phd.sr.base

import mivirex.core.soa.Resource

/**
 * Predicates (word indices) listed in an offline limiter file.
 */
class OfflinePredicatesLimiter(val predicates: Set[Int]) extends Resource
