/*
 * Exposes a Trove int-to-double hash map as a Scala mutable.Map whose inherited methods build on
 * these overrides.
 */
package mivirex.core.utils

import gnu.trove.map.hash.TIntDoubleHashMap
import scala.collection.mutable

class TroveDoubleMap() extends mutable.Map[Int, Double] with Serializable {

  val container = new TIntDoubleHashMap()

  /**
   * containsKey comes first because Trove's get returns a no-entry value for an absent key rather
   * than signalling a miss.
   */
  def get(key: Int) = if (container.containsKey(key)) Some(container.get(key)) else None

  def iterator = new TroveIterator(container.iterator())

  def +=(kv: (Int, Double)): this.type = {
    container.put(kv._1, kv._2)
    this
  }

  def -=(key: Int): this.type = {
    container.remove(key)
    this
  }

  override def empty = new TroveDoubleMap()

}
