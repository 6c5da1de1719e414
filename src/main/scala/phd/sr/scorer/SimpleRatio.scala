/*
 * Supplies BaseFunctionVisitor's per-node function: each node scores its split sum divided by its
 * tree size, and passes that split sum upward unchanged.
 */
package phd.sr.scorer

import phd.sr.counts.WordNetTreeSize
import phd.sr.data.{PredicateGroupKey => PGKey}

trait SimpleRatio extends BaseFunctionVisitor {

  /**
   * Because this is Double division, a zero treeSize gives Infinity, or NaN when splitSumScore is
   * also zero, rather than an exception.
   */
  override def function(
                         node: PGKey,
                         children: Map[Int, ExperimentalResults],
                         ownScore: Double,
                         splitSumScore: Double,
                         treeSize: Double,
                         tree: WordNetTreeSize) =
    // E.g. splitSumScore 6, treeSize 3 gives score 2.0, and the full 6 propagates upward.
    new ExperimentalResults(splitSumScore / treeSize, splitSumScore)

}
