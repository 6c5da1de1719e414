/*
 * Holds predicate–group pairs as tuples of integer word ids plus a float weight, and exposes them
 * as traversable PredicateGroupInstance values. Each traversal asks the wrapped Iterable for a
 * fresh iterator and converts tuples one at a time, so no converted instances are kept here. The
 * word and index methods translate between ids and strings through the shared WordsIndex.
 */
package phd.sr.data

import mivirex.core.soa.Resource

object PredicateGroupDataset extends Serializable {
	/**
	 * Id that WordsIndex pairs with the ":any:" token; it is negative, so it cannot clash with ids
	 * that WordsIndex.index hands out.
	 */
	val ANY = -1
	
	type PredicateLemma = Int
	type PredicateOrth = Int
	type GroupSemanticHeadLemma = Int
	type GroupSemanticHeadOrth = Int
	type GroupType = Int
	
	/**
	 * The tuple order matches the PredicateGroupInstance constructor, with the weight last.
	 */
	type InternalType = (PredicateLemma, PredicateOrth, GroupSemanticHeadLemma, GroupSemanticHeadOrth, GroupType, Float)
}

/**
 *  (predicate (lemma, orth), groupPH(lemma, orth), group type, weight)
 */
case class PredicateGroupInstance(
	val predicateLemma: PredicateGroupDataset.PredicateLemma,
	val predicateOrth: PredicateGroupDataset.PredicateOrth,
	val groupSemanticHeadLemma: PredicateGroupDataset.GroupSemanticHeadLemma,
	val groupSemanticHeadOrth: PredicateGroupDataset.GroupSemanticHeadOrth,
	val groupType: PredicateGroupDataset.GroupType,
	val weight: Float
) {
	/**
	 * Returns a new instance with only the predicate lemma and orth replaced and every other field
	 * carried over.
	 */
	def withPredicate(lemma: PredicateGroupDataset.PredicateLemma, orth: PredicateGroupDataset.PredicateOrth) = {
		new PredicateGroupInstance(lemma, orth, groupSemanticHeadLemma, groupSemanticHeadOrth, groupType, weight)
	}
}

class PredicateGroupDataset(
	dataset: Iterable[PredicateGroupDataset.InternalType],
	indexes: WordsIndex
) extends Resource with Traversable[PredicateGroupInstance] {
	def foreach[U](f: (PredicateGroupInstance) => U): Unit = {
		(dataset.iterator map tupleToPredicateGroupInstance).foreach(f)
	}
	
  // Maps tuple positions one to six onto the named fields in order.
  def tupleToPredicateGroupInstance(entry: PredicateGroupDataset.InternalType) = {
    PredicateGroupInstance(
      predicateLemma = entry._1,
      predicateOrth = entry._2,
      groupSemanticHeadLemma = entry._3,
  		groupSemanticHeadOrth = entry._4,
      groupType = entry._5,
      weight = entry._6
    )
  }
	
	def word(index: Int) = indexes.word(index)
	/**
	 * Unknown words get a new id here, which changes the shared index.
	 */
	def index(word: String) = indexes.index(word)
}
