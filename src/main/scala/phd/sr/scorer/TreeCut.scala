/*
 * Pairs a cut marker with its total count and unique noun count.
 */
package phd.sr.scorer

case class TreeCut(totalCount:Float, uniqueNouns:Float, node:TreeCutNodeType)
