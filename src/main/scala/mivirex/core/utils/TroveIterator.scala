/*
 * Adapts an advancing key/value cursor into a Scala iterator of (key, value) pairs.
 */
package mivirex.core.utils

import mivirex.core.utils.types._

class TroveIterator[T](
  private[this] val it: TIteratorLike[T]
) extends Iterator[(Int, T)] {
  def hasNext = it.hasNext()
  def next() = {
    it.advance()
    (it.key(), it.value())
  }
}
