/*
 * Contract for something that chooses one verb for a pseudo-disambiguation instance.
 */
package phd.sr.scorer.pd;

trait PseudoDisambiguationVerbClassifier extends Serializable{
  def pick(element: VerbPseudoDisambiguationInstance): Int
}
