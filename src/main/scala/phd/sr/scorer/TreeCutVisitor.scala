/*
 * Chooses bottom-up, by minimum description length, whether each node becomes one collapsed entry
 * or stays as its children's cuts plus its own leaf.
 */
package phd.sr.scorer

import phd.sr.base.WordNetNodeVisitor
import phd.sr.external.plwn.PLWordnet
import phd.sr.counts.BaseCounts
import phd.sr.data.PredicateGroupKey

class TreeCutVisitor(counts:BaseCounts) extends WordNetNodeVisitor[Array[TreeCut]] {

  // Keeps either the node alone or the children's cuts plus the node, whichever has the shorter description length
  def visit(wordnet:PLWordnet, node:PredicateGroupKey, children:Map[Int, Array[TreeCut]]) = {
    val leaf = Array(TreeCut(counts.totalCounts.getOrElse(node,0f), counts.uniqueDirectHits.getOrElse(node, 0f), Leaf(node.synset)))
    if (children.size>0) {
      val newChildScores = (children.valuesIterator.flatMap(_.iterator) ++ leaf).toArray
      val childrenCountsSum = children.valuesIterator.flatMap(_.map(_.totalCount)).sum
      // Sums the node's own count and every child cut's count, but unique nouns stay the node's
      // direct hits only.
      val rootOnly =  Array(TreeCut(counts.totalCounts.getOrElse(node,0f) + childrenCountsSum, counts.uniqueDirectHits.getOrElse(node,0f), Node(node.synset)))

      // Ties keep the children's cuts, since collapsing needs a strictly shorter length.
      if (L(rootOnly) < L(newChildScores)) rootOnly else newChildScores

    } else {
      leaf
    }
  }

  // Total description length: parameter part plus data part
  def L(gamma:Seq[TreeCut]) = LThetaGamma(gamma) + LSGammaTheta(gamma)

  /**
   * E.g. two entries totalling 8 give (2-1)/2*log2(8) = 1.5 bits.
   */
  def LThetaGamma(gamma:Seq[TreeCut]) = {
    ((gamma.size - 1) / 2.0f * math.log(gamma.map(_.totalCount).sum + 1e-10) / math.log(2.0)).toFloat
  }

  def LSGammaTheta(gamma:Seq[TreeCut]) = {
    val allNouns = gamma.map(_.totalCount).sum
    gamma.map(aggregatedNounProbability(_, allNouns)).sum.toFloat
  }

  private def aggregatedNounProbability(t:TreeCut, allNouns:Float) = {
    val pc = t.totalCount / allNouns
    // E.g. count 4 of 8 with 2 unique nouns: pn is 0.25, so 2 bits times 4 = 8.
    val pn = if (t.uniqueNouns > 0) pc / t.uniqueNouns else 1.0
    -math.log(pn) / math.log(2.0) * t.totalCount

  }
}
