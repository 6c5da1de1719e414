/*
 * Formula that scores a node as its split sum divided by its leaves09 size (at least 1), and
 * passes 90% of that sum up to its hypernyms.
 */
package phd.sr.scorer

import phd.sr.counts.WordNetTreeSize
import phd.sr.data.{PredicateGroupKey => PGKey}

trait ScaledSimpleRatioWithScaledTreeSize extends BaseFunctionVisitor {
  self: ExperimentalScorer[_] =>

  override def function(
                         node: PGKey,
                         children: Map[Int, ExperimentalResults],
                         ownScore: Double,
                         splitSumScore: Double,
                         treeSize: Double,
                         tree: WordNetTreeSize) = {
    val scaledTreeSize = math.max(1.0, tree.leaves09.getOrElse(node.synset, 1.0))
    // Example: a split sum of 10 with a leaves09 size of 4 gives a score of 2.5 and passes 9
    // upward.
    new ExperimentalResults(splitSumScore / scaledTreeSize, 0.9 * splitSumScore)

  }

}
