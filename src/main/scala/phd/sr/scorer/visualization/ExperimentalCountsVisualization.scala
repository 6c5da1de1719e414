/*
 * Draws Graphviz graphs of WordNet synsets for each predicate and group type, colouring every
 * synset by its experimental score relative to the highest score in that group.
 * ExperimentalCountsVisualization runs as a service, writing one graph per limiter entry into an
 * output directory. ExperimentalSumOnlineGraphProvider instead binds an ExperimentalScoreGrapher,
 * which draws a single word's graph on request. Both build and style vertices the same way through
 * VisualizationCommons.
 */
package phd.sr.scorer.visualization

import java.io.File
import mivirex.core.soa.Service
import mivirex.core.soa.ServiceContext
import phd.sr.base.PredicatesLimiter
import phd.sr.counts.BaseCounts
import phd.sr.counts.WordNetTreeSize
import phd.sr.data.PredicateGroupDataset.GroupSemanticHeadLemma
import phd.sr.data.PredicateGroupDataset.GroupType
import phd.sr.data.PredicateGroupDataset.PredicateLemma
import phd.sr.data.WordsIndex
import phd.sr.external.plwn.PLWordnet
import phd.sr.external.plwn.types.Synset
import phd.sr.scorer.ExperimentalCounts
import phd.sr.scorer.ExperimentalResults
import scala.math.pow
import mivirex.core.visualization.Graph
import scala.util.Random
import mivirex.core.soa.Resource

class ExperimentalCountsVisualization[T]
(ctx: ServiceContext, outputPath: File)
(implicit resource: scala.reflect.runtime.universe.TypeTag[ExperimentalCounts[T]], t2: scala.reflect.runtime.universe.TypeTag[Graphs[ExperimentalCounts[T]]]) extends Service(ctx) {
  requires[PLWordnet]
  requires[PredicatesLimiter]
  requires[WordsIndex]
  requires[WordNetTreeSize]
  requires[BaseCounts]
  requires[ExperimentalCounts[T]]
  provides[Graphs[ExperimentalCounts[T]]]

  // The output directory is created when the service is constructed, so it exists before run saves
  // any graph.
  outputPath.mkdirs()

  def run(wordnet: PLWordnet, base: BaseCounts, limiter: PredicatesLimiter, index: WordsIndex, wordnetSize: WordNetTreeSize) = {
    val scorer = ctx.resource[ExperimentalCounts[T]].get
    val common = new VisualizationCommons[ExperimentalResults](wordnet, base, scorer.counts, limiter, index, _.score.toFloat, 1.5f)
    for ((predicate, groupType) <- limiter) {
      val graph = new Graph[Synset]()
      val counts = scorer.counts.forPredicateGroupType(predicate, groupType)
      // The maximum normalises each node's score to a ratio in 0..1; on an empty counts map, max
      // throws.
      val maxCounts = counts.valuesIterator.map(_.score).max
      common.buildGraph(graph, predicate, groupType) { (vertex, node) =>
        // A synset with no entry in counts gets score 0.0, so it is drawn almost transparent.
        val scoreRatio = counts.get(node).map(_.score).getOrElse(0.0) / maxCounts
        val leavesCount = wordnetSize.leaves.getOrElse(node, 0)
        // Alpha runs from 15 to 255: a ratio of 1 gives 15+240=255, and a ratio of 0.25 gives
        // 15+(240*0.125)=45. The 1.5 exponent keeps low-scoring nodes faint.
        vertex.
          color(77, 180, 45, 15 + (240 * pow(scoreRatio, 1.5)).toInt).
          style("setlinewidth(4)")
        // The label keeps the text set by VisualizationCommons and adds the hyponym score sum and
        // the leaf count below it. The doubled backslash leaves a literal \n, which dot reads as a
        // line break.
        vertex.label(
          (vertex.label + "\\nsplit sum: %.2f\\nsubtree size: %d)")
            .format(counts.get(node).map(_.hyponymsScores).getOrElse(0.0), leavesCount))
      }
      common.save(outputPath, predicate, groupType, graph)
    }
    // Only an empty marker is bound, under the concrete T; the output is the files written above.
    ctx.bindAs(new Graphs[ExperimentalCounts[T]])
  }
}

class ExperimentalSumOnlineGraphProvider[T]
(ctx: ServiceContext)
(implicit resource: scala.reflect.runtime.universe.TypeTag[ExperimentalCounts[T]], t2: scala.reflect.runtime.universe.TypeTag[ExperimentalScoreGrapher[T]]) extends Service(ctx) {
  requires[PLWordnet]
  requires[PredicatesLimiter]
  requires[WordsIndex]
  requires[WordNetTreeSize]
  requires[BaseCounts]
  requires[ExperimentalCounts[T]]
  provides[ExperimentalScoreGrapher[T]]

  def run(wordnet: PLWordnet, base: BaseCounts, limiter: PredicatesLimiter, index: WordsIndex, wordnetSize: WordNetTreeSize) = {
    val scorer = ctx.resource[ExperimentalCounts[T]].get
    // No graph is drawn here; the bound grapher draws graphs only when graphFor is called.
    ctx.bindAs(new ExperimentalScoreGrapher(wordnet, base, scorer, limiter, index, wordnetSize))
  }
}

class ExperimentalScoreGrapher[T](
    wordnet: PLWordnet, base: BaseCounts, scorer: ExperimentalCounts[T], limiter: PredicatesLimiter, index: WordsIndex, wordnetSize: WordNetTreeSize) extends Resource {

  val common = new VisualizationCommons[ExperimentalResults](wordnet, base, scorer.counts, limiter, index, _.score.toFloat, 1.5f)

  def graphFor(predicate: PredicateLemma, groupType: GroupType, word: GroupSemanticHeadLemma, imageFile: File) = {
    val graph = new Graph[Synset]()
    val counts = scorer.counts.forPredicateGroupType(predicate, groupType)
    val maxCounts = counts.valuesIterator.map(_.score).max
    common.buildGraphForWord(graph, predicate, groupType, word) { (vertex, node) =>
      val scoreRatio = counts.get(node).map(_.score).getOrElse(0.0) / maxCounts
      val leavesCount = wordnetSize.leaves.getOrElse(node, 0)
      vertex.
        color(77, 180, 45, 15 + (240 * pow(scoreRatio, 1.5)).toInt).
        style("setlinewidth(4)")
      vertex.label(
        (vertex.label + "\\nsplit sum: %.2f\\nsubtree size: %d)")
          .format(counts.get(node).map(_.hyponymsScores).getOrElse(0.0), leavesCount))
    }
    // A random suffix from 0 to 999999 lets separate calls usually write different dot files.
    val outputFile = new File("/tmp/output.dot" + Random.nextInt(1000000))
    // The dot file must be saved before it can be converted into the PNG at imageFile.
    common.save(graph, outputFile)
    common.convertToPNG(outputFile, imageFile)
  }
}
