/*
 * Draws one wordnet graph per predicate and group type from the limiter, highlighting the synsets
 * chosen by the WordNetCut scorer. Each graph is built and written under outputPath, and run
 * returns a new Graphs value.
 */
package phd.sr.scorer.visualization

import java.io.File

import mivirex.core.soa.{Service, ServiceContext}
import mivirex.core.visualization.Graph
import phd.sr.base.PredicatesLimiter
import phd.sr.counts.BaseCounts
import phd.sr.data.WordsIndex
import phd.sr.external.plwn.PLWordnet
import phd.sr.external.plwn.types.Synset
import phd.sr.scorer.{Leaf, Node, TreeCut, WordNetCut}

class TreeCutVisualisation(ctx: ServiceContext, outputPath: File) extends Service(ctx) {

  requires[PLWordnet]
  requires[PredicatesLimiter]
  requires[WordsIndex]
  requires[BaseCounts]
  requires[WordNetCut]
  provides[Graphs[WordNetCut]]

  // Creates the output directory up front so every later save has a place to write.
  outputPath.mkdirs()

  def run(wordnet: PLWordnet, counts: BaseCounts, scorer: WordNetCut, limiter: PredicatesLimiter, index: WordsIndex): Graphs[WordNetCut] = {
    val common = new VisualizationCommons(
      wordnet,
      counts,
      counts.totalCounts,
      limiter,
      index,
      (x: Float) => x,
      5f
    )
    for ((predicate, groupType) <- limiter) {
      val graph = new Graph[Synset]()
      // Root senses with no cut entry give an empty array, so they add nothing to the selection.
      val nodes = scorer.counts.forPredicateGroupType(predicate, groupType)
      // cut nodes reachable from the root senses, keyed by their synset
      val selectedNodes = counts.rootSenses.flatMap(nodes.getOrElse(_, Array[TreeCut]()))
        .map(x => x.node.synset -> x.node)
        .toMap
      // Synsets outside the cut fall to the last case and keep their default look.
      common.buildGraph(graph, predicate, groupType)((vertex, node) => {
        selectedNodes.get(node) match {
          // Leaves get the same green with alpha 200, lighter than the filled opaque inner nodes.
          case Some(leaf: Leaf) => vertex.color(77, 180, 45, 200)
          case Some(inner: Node) => vertex.color(77, 180, 45, 255).style("filled")
          case _ =>
        }
      })
      common.save(outputPath, predicate, groupType, graph)
    }
    new Graphs[WordNetCut]
  }
}
