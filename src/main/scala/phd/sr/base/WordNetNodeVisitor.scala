/*
 * Per-node callback that combines the values already computed for a node's children.
 */
package phd.sr.base

import phd.sr.data.PredicateGroupKey
import phd.sr.external.plwn.PLWordnet

abstract class WordNetNodeVisitor[T] {
  def visit(wordnet: PLWordnet, key: PredicateGroupKey, fromChildren: Map[Int, T]): T
}
