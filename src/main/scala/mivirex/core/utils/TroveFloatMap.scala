/*
 * Adapts a Trove int-to-float hash map to Scala's mutable.Map, with reads and writes going to the
 * primitive container.
 */
package mivirex.core.utils

import gnu.trove.map.hash.TIntFloatHashMap
import scala.collection.mutable

class TroveFloatMap() extends mutable.Map[Int, Float] with Serializable {

  val container = new TIntFloatHashMap()

  /**
   * Without the containsKey check, an absent key would come back as Some of Trove's no-entry
   * value.
   */
  def get(key: Int) = if (container.containsKey(key)) Some(container.get(key)) else None

  def iterator = new TroveIterator(container.iterator())

  def +=(kv: (Int, Float)): this.type = {
    container.put(kv._1, kv._2)
    this
  }

  def -=(key: Int): this.type = {
    container.remove(key)
    this
  }

  override def empty = new TroveFloatMap()

}
