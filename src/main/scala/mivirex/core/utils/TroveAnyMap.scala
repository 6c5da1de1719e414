package mivirex.core.utils

import gnu.trove.map.hash.TIntObjectHashMap
import mivirex.core.utils.types.TMapLike

class TroveAnyMap[V]() extends TroveMap[V] with Serializable {

  // adds the generic putElement that TMapLike expects on top of the Trove map
  val container: TMapLike[V] = new TIntObjectHashMap[V] {
    def putElement[U](key: Int, value: U): Unit = put(key, value.asInstanceOf[V])
  }

  /**
   * A fresh empty map keeps maps derived from this one typed as TroveAnyMap.
   */
  override def empty = new TroveAnyMap[V]()

}
