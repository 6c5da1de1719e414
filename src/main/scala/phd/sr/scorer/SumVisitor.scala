/*
 * Scores a node as its own direct count, or 0 when it has none, plus its children's scores summed
 * and multiplied by upPenalty.
 */
package phd.sr.scorer

import phd.sr.base.WordNetNodeVisitor
import phd.sr.external.plwn.PLWordnet
import phd.sr.data._
import phd.sr.counts.BaseCounts

class SumVisitor(counts: BaseCounts, upPenalty: Double) extends WordNetNodeVisitor[Double] {
  override def visit(wordnet: PLWordnet, node: PredicateGroupKey, children: Map[Int, Double]) = {
    def countParents(n: Int): Int = wordnet.directHypernyms(n).size

    val ownScore = counts.directScores.getOrElse(node, 0.0f)

    upPenalty * children.iterator.map(_._2).sum + ownScore
  }
}
