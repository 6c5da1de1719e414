/*
 * Publishes the traversal's counter of tree-cut arrays as a service resource.
 */
package phd.sr.scorer

import phd.sr.data.PredicateGroupCounter
import mivirex.core.soa.Resource

case class WordNetCut(counts:PredicateGroupCounter[Array[TreeCut]]) extends Resource
