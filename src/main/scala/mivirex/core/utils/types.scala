/*
 * Structural types naming the cursor and map methods the wrappers call, which Scala invokes
 * reflectively by name.
 */
package mivirex.core.utils

import gnu.trove.iterator.TAdvancingIterator

object types {
  type TIteratorLike[T] = TAdvancingIterator {
    def key(): Int
    def value(): T
  }

  type TMapLike[V] = AnyRef {
    def containsKey(k: Int): Boolean
    def get(k: Int): V
    def remove(k: Int): V
    def iterator(): TIteratorLike[V]
    def putElement[V](k: Int, v: V): Unit
  }
}
