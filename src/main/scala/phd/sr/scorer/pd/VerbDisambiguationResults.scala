/*
 * Bundles accuracy, per-instance responses and paired synset-score debug data into one bindable
 * resource.
 */
package phd.sr.scorer.pd

import mivirex.core.soa.Resource
import phd.sr.external.plwn.types.Synset

case class VerbDisambiguationResults[T](
  accuracy: Double,
  responses: Array[Int],
  debugInfo: Array[((Synset, Double), (Synset, Double))]
) extends Resource
