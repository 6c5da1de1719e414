/*
 * Presents a Trove int-to-int hash map as a Scala mutable.Map backed by the primitive container.
 */
package mivirex.core.utils

import gnu.trove.map.hash.TIntIntHashMap
import scala.collection.mutable

class TroveIntMap() extends mutable.Map[Int, Int] with Serializable {

  val container = new TIntIntHashMap()

  /**
   * Trove answers a missing key with its no-entry value, 0 by default, so containsKey is what
   * separates None from a stored 0.
   */
  def get(key: Int) = if (container.containsKey(key)) Some(container.get(key)) else None

  def iterator = new TroveIterator(container.iterator())

  def +=(kv: (Int, Int)): this.type = {
    container.put(kv._1, kv._2)
    this
  }

  def -=(key: Int): this.type = {
    container.remove(key)
    this
  }

  override def empty = new TroveIntMap()

}
