/*
 * Immutable key of a predicate lemma, group type and synset; each with-method returns a new key
 * with one field replaced.
 */
package phd.sr.data

import phd.sr.data.PredicateGroupDataset._
import phd.sr.external.plwn.types.Synset

/**
 * As a case class, equality and hashing use all three fields, so keys differing only in synset
 * stay distinct.
 */
case class PredicateGroupKey(
  predicate: PredicateLemma,
  groupType: GroupType,
  synset: Synset
) {
  def withSynset(s: Synset) = PredicateGroupKey(predicate, groupType, s)
  def withPredicate(p: PredicateLemma) = PredicateGroupKey(p, groupType, synset)
  def withGroupType(g: GroupType) = PredicateGroupKey(predicate, g, synset)
}
