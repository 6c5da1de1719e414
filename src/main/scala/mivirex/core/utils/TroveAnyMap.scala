package mivirex.core.utils

import gnu.trove.map.hash.TIntObjectHashMap
import mivirex.core.utils.types.TMapLike

class TroveAnyMap[V]() extends TroveMap[V] with Serializable {

  val container: TMapLike[V] = new TIntObjectElementMap[V]

  /**
   * A fresh empty map keeps maps derived from this one typed as TroveAnyMap.
   */
  override def empty = new TroveAnyMap[V]()

}

// adds the generic putElement that TMapLike expects on top of the Trove map; a named class, since
// reading an Externalizable back needs its public no-argument constructor
class TIntObjectElementMap[V] extends TIntObjectHashMap[V] {
  def putElement[U](key: Int, value: U): Unit = put(key, value.asInstanceOf[V])
}
