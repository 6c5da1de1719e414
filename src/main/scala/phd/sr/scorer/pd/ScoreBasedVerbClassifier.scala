/*
 * Decides which of two predicates better fits a noun. Each hypernymy path of the semantic head
 * lemma is scored through the subclass's chooseBestFrom, and each predicate keeps its best path
 * score. The higher of the two wins. pick returns only the decision, while pickWithDebug also
 * returns both winning synset and score pairs.
 */
package phd.sr.scorer.pd

import phd.sr.external.plwn.PLWordnet
import mivirex.core.soa.Resource

abstract class ScoreBasedVerbClassifier(wordnet: PLWordnet) extends PseudoDisambiguationVerbClassifier with Resource {
  /**
    * Picks the best synset among the candidates for the given predicate and group type, together with its score.
    */
  def chooseBestFrom(candidates: Array[Int], predicate: Int, groupType: Int): (Int, Double)
  
  def pick(instance: VerbPseudoDisambiguationInstance): Int = {
    pickWithDebug(instance)._1
  }
    
  def pickWithDebug(instance: VerbPseudoDisambiguationInstance): (Int, ((Int, Double), (Int, Double))) = {
    val paths = wordnet.hypernymyPathsForLemma(instance.semanticHeadLemma)
    // A lemma with no hypernymy paths yields -1 with zero placeholder pairs.
    if (paths.nonEmpty) {
      val predicate1Score = paths.map({ p => chooseBestFrom(p, instance.predicate1, instance.groupType) }).maxBy(_._2)
      val predicate2Score = paths.map({ p => chooseBestFrom(p, instance.predicate2, instance.groupType2) }).maxBy(_._2)
      
      // Equal scores go to predicate two.
      if (predicate1Score._2 > predicate2Score._2) {
        (PseudoDisambugiationInstance.CORRECT_IS_ONE, (predicate1Score, predicate2Score))
      } else {
        (PseudoDisambugiationInstance.CORRECT_IS_TWO, (predicate1Score, predicate2Score))
      }
    } else {
      (-1, ((0, 0.0), (0, 0.0)))
    }
  }
}
