/*
 * Measures subtrees of the wordnet in two ways and publishes them as a WordNetTreeSize resource.
 * Each traversal hands a visitor the already computed values of a node's children: one visitor
 * counts nodes, the other sums a score in which each level down is weighted by 0.9. Only the (0,
 * 0) predicate group results are kept, and the grand total adds up the sizes of the root senses.
 */
package phd.sr.counts

import mivirex.core.soa.{Resource, Service, ServiceContext}
import mivirex.core.utils.TroveMap
import phd.sr.base.{WordNetTraverser, PredicatesLimiter, WordNetNodeVisitor}
import phd.sr.data.PredicateGroupKey
import phd.sr.external.plwn.PLWordnet
import phd.sr.external.plwn.types.Synset

class WordNetTreeSizeProvider(ctx: ServiceContext) extends Service(ctx) {
  requires[PLWordnet]
  requires[BaseCounts]
  provides[WordNetTreeSize]

  def run(wordnet: PLWordnet, counts: BaseCounts): WordNetTreeSize = {
    // Both traversers share this one-pair limiter, matching the (0, 0) group read back below.
    val limiter = new PredicatesLimiter(Array((0, 0)))
    val traverser = new WordNetTraverser(wordnet, counts, limiter, new WordNetTreeSizeVisitor, onlyImportant = false)
    val scoreTraverser = new WordNetTraverser(wordnet, counts, limiter, new WordNetTreeScoreVisitor, onlyImportant = false)

    val results = TroveMap(traverser.traverse().forPredicateGroupType(0, 0).iterator.toSeq: _*)
    val resultsScore = TroveMap(scoreTraverser.traverse().forPredicateGroupType(0, 0).iterator.toSeq: _*)

    // A root sense missing from the results counts as a single node.
    val totalSize = counts.rootSenses.view.map(results.getOrElse(_, 1)).sum
    new WordNetTreeSize(results, resultsScore, totalSize)
  }
}

class WordNetTreeSizeVisitor extends WordNetNodeVisitor[Int] {
  override def visit(wordnet: PLWordnet, node: PredicateGroupKey, children: Map[Synset, Int]): Int = {
    // A leaf gets 1, so a node with two leaf children gets 1 + 1 + 1 = 3.
    children.valuesIterator.sum + 1
  }
}

class WordNetTreeScoreVisitor extends WordNetNodeVisitor[Double] {
  override def visit(wordnet: PLWordnet, node: PredicateGroupKey, children: Map[Synset, Double]): Double = {
    // With two leaf children this gives (1 + 1) * 0.9 + 1 = 2.8.
    children.valuesIterator.sum * 0.9 + 1
  }
}

case class WordNetTreeSize(leaves: scala.collection.Map[Int, Int], leaves09: scala.collection.Map[Int, Double], totalSize: Int) extends Resource
