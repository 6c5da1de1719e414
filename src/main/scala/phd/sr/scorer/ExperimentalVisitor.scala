/*
 * Visitor that gathers the generic inputs for each node: its own direct score, its children's
 * upward scores split over their hypernyms, and its subtree leaf count. It then passes these to an
 * injected formula, which produces the node's result.
 */
package phd.sr.scorer

import phd.sr.base.WordNetNodeVisitor
import phd.sr.counts.{BaseCounts, WordNetTreeSize}
import phd.sr.data.{PredicateGroupKey => PGKey, _}
import phd.sr.external.plwn.PLWordnet

class ExperimentalVisitor(
                           counts: BaseCounts,
                           tree: WordNetTreeSize,
                           function: (PGKey, Map[Int, ExperimentalResults],
                             Double, Double, Double, WordNetTreeSize) => ExperimentalResults)
  extends WordNetNodeVisitor[ExperimentalResults] {

  def visit(wordnet: PLWordnet,
            node: PGKey,
            children: Map[Int, ExperimentalResults]): ExperimentalResults = {
    def countParents(n: Int): Int = wordnet.directHypernyms(n).size

    val ownScore = counts.directScores.getOrElse(node, 0f)

    // each child's score is shared equally among all of its direct hypernyms
    val splitSumScore = children.iterator.map {
      // Example: a child that passes 6 upward and has three direct hypernyms adds 2 here.
      pair => pair._2.hyponymsScores / countParents(pair._1)
    }.sum + ownScore

    // A missing synset counts as one leaf, and the floor of 1 keeps the divisor positive.
    val treeSize: Double = math.max(1, tree.leaves.getOrElse(node.synset, 1))

    function(node, children, ownScore, splitSumScore, treeSize, tree)

  }
}
