/*
 * Case-class form of a pseudo-disambiguation instance for verbs. The two candidate predicates fill
 * the base class's option slots, and the argument's head lemma, orth and group type are kept
 * alongside them. When `_gt2` is left at -3, the second group type equals `groupType`.
 */
package phd.sr.scorer.pd

import phd.sr.data.PredicateGroupDataset._

case class VerbPseudoDisambiguationInstance(correct: Int, predicate1: PredicateLemma,
                                            predicate2: PredicateLemma,
                                            semanticHeadLemma: GroupSemanticHeadLemma,
                                            semanticHeadOrth: GroupSemanticHeadOrth,
                                            groupType: GroupType, _gt2: GroupType = -3)
  extends PseudoDisambugiationInstance(correct, predicate1, predicate2, semanticHeadLemma, semanticHeadOrth, groupType, _gt2)
