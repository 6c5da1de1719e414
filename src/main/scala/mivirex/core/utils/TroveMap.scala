/*
 * Exposes an int-keyed container as a mutable Scala map, with lookup, iteration, insertion and
 * removal all delegated to the structurally typed container, while the companion chooses a
 * container class from the value type's manifest.
 */
package mivirex.core.utils

import scala.collection.mutable
import mivirex.core.utils.types._

trait TroveMap[V]
  extends mutable.Map[Int, V]
  with Serializable {

  val container: TMapLike[V]

  @throws(classOf[java.io.IOException])
  private def writeObject(out: java.io.ObjectOutputStream): Unit = {
    out.writeObject(container)
  }

  @throws(classOf[java.io.IOException])
  private def readObject(in: java.io.ObjectInputStream): Unit = {
    in.readObject().asInstanceOf[Nothing]
  }

  def get(key: Int): Option[V] = {
    // Checks containsKey first so that an absent key yields None rather than whatever get returns
    // for a missing entry.
    if (container.containsKey(key)) Some(container.get(key)) else None
  }

  def iterator: TroveIterator[V] = new TroveIterator(container.iterator())

  def +=(kv: (Int, V)): this.type = {
    container.putElement(kv._1, kv._2)
    this
  }

  def -=(key: Int): this.type = {
    container.remove(key)
    this
  }

}

object TroveMap extends Serializable {
  def apply[V](kvs: (Int, V)*)(implicit v: Manifest[V]): mutable.Map[Int, V] = {
    // Manifests are compared by exact equality, so V = Int selects TroveIntMap with each value
    // cast to Int, and any unmatched type falls through to TroveAnyMap.
    if (manifest[Int] == v) {
      (new TroveIntMap ++= kvs.map(x => (x._1, x._2.asInstanceOf[Int])))
        .asInstanceOf[mutable.Map[Int, V]]
    } else if (manifest[Double] == v) {
      (new TroveDoubleMap ++= kvs.map(x => (x._1, x._2.asInstanceOf[Double])))
        .asInstanceOf[mutable.Map[Int, V]]
    } else if (manifest[Float] == v) {
      (new TroveFloatMap ++= kvs.map(x => (x._1, x._2.asInstanceOf[Float])))
        .asInstanceOf[mutable.Map[Int, V]]
    } else {
      new TroveAnyMap[V] ++= kvs
    }
  }
}
