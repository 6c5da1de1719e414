/*
 * Counts treebank occurrences of each (predicate, group type, head lemma) triple and accepts an
 * InternalType tuple only when its (first, fifth, third) triple lacks a positive count.
 */
package phd.sr.data

import phd.sr.data.PredicateGroupDataset.{GroupSemanticHeadLemma, GroupType, InternalType, PredicateLemma}
import phd.sr.external.treebank.TreeBankPredicateGroupDataset

class PredicateGroupFilterer(treebank: TreeBankPredicateGroupDataset) extends (InternalType => Boolean) {

  import scala.collection.mutable
  // Number of occurrences of each (predicate, group type, head lemma) triple in the treebank
  val counter: mutable.Map[(Int, Int, Int), Int] = mutable.Map(treebank.instances
    .map(instanceToTriple)
    .groupBy(x => x)
    .map(x => (x._1, x._2.length)).toList:_*)

  override def apply(i: InternalType): Boolean = {
    val key = instanceToTriple(i)
    // A key whose count is zero or below is treated as absent.
    !counter.contains(key) || counter(key) <= 0
  }

  def dumpRest(index: WordsIndex): Unit = {
    for((x, c) <- counter if c > 0) {
      // The three words are auto-tupled into one argument, so each line prints as a parenthesised
      // triple.
      println(index.word(x._1),
        index.word(x._2),
        index.word(x._3))
    }
  }

  def instanceToTriple(i: InternalType): (Int, Int, Int) = (i._1, i._5, i._3)
  def instanceToTriple(i: PredicateGroupInstance): (PredicateLemma, GroupType, GroupSemanticHeadLemma) = (i.predicateLemma, i.groupType, i.groupSemanticHeadLemma)
}
