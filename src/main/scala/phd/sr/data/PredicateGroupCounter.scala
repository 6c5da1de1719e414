/*
 * Stores values keyed by PredicateGroupKey in a three-level nested map (predicate, then group
 * type, then synset) while presenting it as a flat mutable Map. Writes create missing levels on
 * demand; reads and removals never do.
 */
package phd.sr.data

import mivirex.core.utils.TroveMap
import scala.collection.mutable

class PredicateGroupCounter[T](d: => T)(implicit t: Manifest[T])
    extends mutable.Map[PredicateGroupKey, T] with Serializable {
  /**
   * The default is by-name, so the exception is thrown only when apply misses a key, not at
   * construction.
   */
  def this()(implicit t: Manifest[T]) = this(throw new NoSuchElementException)

  // predicate -> group type -> synset -> value
  val container = mutable.Map[Int, mutable.Map[Int, mutable.Map[Int, T]]]()

  override def default(key: PredicateGroupKey): T = d

  def -=(key: PredicateGroupKey): this.type = {
    // Emptied inner maps stay in place, so predicateGroupTypeIterator can still yield their pairs.
    container.get(key.predicate).flatMap(_.get(key.groupType)).foreach(_ -= key.synset)
    this
  }

  def +=(kv: (PredicateGroupKey, T)): this.type = {
    val key = kv._1
    val synsetMap = container.getOrElseUpdate(key.predicate, mutable.Map()).getOrElseUpdate(key.groupType, TroveMap[T]())
    synsetMap(key.synset) = kv._2
    this
  }

  def get(key: PredicateGroupKey): Option[T] = container.get(key.predicate).flatMap(_.get(key.groupType)).flatMap(_.get(key.synset))

  def iterator: Iterator[(PredicateGroupKey, T)] = {
    for (p <- container.iterator; g <- p._2; s <- g._2)
      yield (new PredicateGroupKey(p._1, g._1, s._1), s._2)
  }

  def predicateGroupTypeIterator: Iterator[(Int, Int)] = {
    for (p <- container.iterator; g <- p._2)
      yield (p._1, g._1)
  }

  def forPredicateGroupType(predicate: Int, groupType: Int): mutable.Map[Int, T] = {
    // Missing levels are created here too, so writes into the returned map show up through get and
    // iterator.
    container.getOrElseUpdate(predicate, mutable.Map()).getOrElseUpdate(groupType, TroveMap[T]())
  }
}
