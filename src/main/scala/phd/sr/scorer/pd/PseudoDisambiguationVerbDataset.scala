/*
 * Holds an array of verb pseudo-disambiguation instances as one Resource value.
 */
package phd.sr.scorer.pd

import mivirex.core.soa.Resource

case class PseudoDisambiguationVerbDataset(instances: Array[VerbPseudoDisambiguationInstance]) 
		extends Resource {
}
