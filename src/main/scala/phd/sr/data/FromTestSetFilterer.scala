/*
 * Accepts an InternalType tuple only when its (first, fifth, third) field triple matches none of
 * the triples built from the test instances, each of which contributes one triple per predicate.
 */
package phd.sr.data

import phd.sr.data.PredicateGroupDataset.{GroupSemanticHeadLemma, GroupType, InternalType, PredicateLemma}
import phd.sr.scorer.pd.{PseudoDisambiguationVerbDataset, VerbPseudoDisambiguationInstance}

class FromTestSetFilterer(dataset: PseudoDisambiguationVerbDataset) extends (InternalType => Boolean) {
  val excludeSet: Array[(PredicateLemma, GroupType, GroupSemanticHeadLemma)] = dataset.instances flatMap excludeElements

  override def apply(i: InternalType): Boolean = {
    // Array.contains scans linearly, so each call walks all of the two-per-instance triples.
    !excludeSet.contains(instanceToTriple(i))
  }

  def excludeElements(d: VerbPseudoDisambiguationInstance):List[(PredicateLemma, GroupType, GroupSemanticHeadLemma)] =
    List(
      (d.predicate1, d.groupType, d.semanticHeadLemma),
      (d.predicate2, d.groupType, d.semanticHeadLemma)
    )

  def instanceToTriple(i: InternalType): (Int, Int, Int) = (i._1, i._5, i._3)
}
