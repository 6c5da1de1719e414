/*
 * Supplies BaseFunctionVisitor's per-node function: each node scores its split sum divided by its
 * tree size, and passes one and a half times that split sum upward.
 */
package phd.sr.scorer

import phd.sr.counts.WordNetTreeSize
import phd.sr.data.{PredicateGroupKey => PGKey}

trait ScaledSimpleRatio extends BaseFunctionVisitor {

  /**
   * Because this is Double division, a zero treeSize gives Infinity, or NaN if the sum is also
   * zero, rather than an exception.
   */
  override def function(
                         node: PGKey,
                         children: Map[Int, ExperimentalResults],
                         ownScore: Double,
                         splitSumScore: Double,
                         treeSize: Double,
                         tree: WordNetTreeSize) =
    // Passing 1.5 times the sum upward inflates totals per level: 4 becomes 6.
    new ExperimentalResults(splitSumScore / treeSize, 1.5 * splitSumScore)

}
