/*
 * Renders wordnet synset graphs whose vertices are shaded by Clark-Weir score, either in bulk for
 * every predicate and group type or on demand for a single word. The batch service walks the
 * limiter's pairs, lets VisualizationCommons build each graph while a callback colours every
 * vertex, then saves it under outputPath. The online provider only builds a ClarkWeirGrapher from
 * its required services. graphFor also writes probabilities and debug values into the labels,
 * writes a dot file under /tmp and converts it to PNG.
 */
package phd.sr.scorer.visualization

import java.io.File

import scala.util.Random

import mivirex.core.soa._
import mivirex.core.visualization.Graph

import phd.sr.counts._
import phd.sr.data.PredicateGroupDataset._
import phd.sr.data.WordsIndex
import phd.sr.external.plwn._
import phd.sr.external.plwn.types
import phd.sr.scorer._
import phd.sr.base.PredicatesLimiter

class ClarkWeirScoreVisualization(ctx: ServiceContext, outputPath: File) extends Service(ctx) {
  requires[PLWordnet]
  requires[PredicatesLimiter]
  requires[WordsIndex]
  requires[BaseCounts]
  requires[ClarkWeirScores]

  provides[Graphs[ClarkWeirScores]]

  // Created once at construction, so every later save into this directory finds it present.
  outputPath.mkdirs()

  def run(wordnet: PLWordnet, counts: BaseCounts, scorer: ClarkWeirScores, limiter: PredicatesLimiter, index: WordsIndex) = {
    val common = new VisualizationCommons(wordnet, counts, counts.totalCounts, limiter, index, (x: Float) => x, 3.0f)

    for((predicate, groupType) <- limiter) {
      val graph = new Graph[types.Synset]
      // score thresholds mapped to the vertex alpha
      val threshold = Map(
        -1f -> 0, 0.900f -> 153, 0.925f -> 178, 0.950f -> 204, 0.995f -> 230, 1.1f -> 255
      ) : Map[Float, Int]

      // Holds the scores for this pair only; nodes missing from it are treated as 0.
      val groupCounts = scorer.counts.forPredicateGroupType(predicate, groupType)
      common.buildGraph(graph, predicate, groupType) { (vertex, node) =>
        val testResult = groupCounts.get(node).getOrElse(0f)
        // Takes the alpha of the largest threshold below the score: 0.93 passes -1, 0.900 and
        // 0.925, giving 178, while a missing score of 0 passes only -1, giving 0.
        val alpha = threshold.filter{_._1 < testResult}.map{_._2}.max
        vertex.color(77, 180, 45, alpha)
          .style("setlinewidth(4)")
      }

      common.save(outputPath, predicate, groupType, graph)
    }

    // Returned value stands for the graphs this service provides.
    new Graphs[ClarkWeirScores]
  }
}


class ClarkWeirOnlineGraphProvider(ctx: ServiceContext) extends Service(ctx) {
  requires[PLWordnet]
  requires[PredicatesLimiter]
  requires[WordsIndex]
  requires[BaseCounts]
  requires[ClarkWeirScores]
  requires[DebugClarkWeirScores]

  provides[ClarkWeirGrapher]

  def run(wordnet: PLWordnet, counts: BaseCounts, debugScores: DebugClarkWeirScores, scorer: ClarkWeirScores, limiter: PredicatesLimiter, index: WordsIndex) = {
    new ClarkWeirGrapher(wordnet, counts, debugScores, scorer, limiter, index)
  }
}


class ClarkWeirGrapher(wordnet: PLWordnet, base: BaseCounts, debug: DebugClarkWeirScores, scorer: ClarkWeirScores, limiter: PredicatesLimiter, index: WordsIndex) extends Resource {
  /**
   * Built once and shared by every graphFor call.
   */
  val common = new VisualizationCommons(wordnet, base, scorer.counts, limiter, index, identity[Float], 5.0f)

  def graphFor(predicate: PredicateLemma, groupType: GroupType, word: GroupSemanticHeadLemma, imageFile: File) {
    val graph = new Graph[types.Synset]
    // score thresholds mapped to the vertex alpha
    val threshold = Map(
      -1.0 -> 0, 0.900 -> 153, 0.925 -> 178, 0.950 -> 204, 0.995 -> 230, 1000.0 -> 255
    ) : Map[Double, Int]

    val counts = scorer.counts.forPredicateGroupType(predicate, groupType)
    val debugCounts = debug.counts.forPredicateGroupType(predicate, groupType)
    val synsetCounts = base.totalCounts.forPredicateGroupType(predicate, groupType)
    val noPredicateCounts = base.totalCounts.forPredicateGroupType(ANY, groupType)
    // A pair with no recorded count falls back to 1e6, so its probabilities come out near zero
    // instead of failing.
    val totalPredicateCount = base.predicateGroupCounts.getOrElse((predicate, groupType), 1e6f).toDouble
    // Counts summed over all predicates for this group type form the denominator of noPredProba.
    val totalTotal = noPredicateCounts.valuesIterator.sum

    try {
      common.buildGraphForWord(graph, predicate, groupType, word, addChildren = true) { (vertex, node) =>
        val testResult = counts.get(node).getOrElse(0f)
        val dbg = debugCounts.get(node)
        val probability: Double = synsetCounts.getOrElse[Float](node, 0f) / totalPredicateCount
        val noPredProba: Double = noPredicateCounts.getOrElse[Float](node, 0f).toDouble / totalTotal
        val alpha = threshold.filter{_._1 < testResult}.map{_._2}.max
        vertex.color(77, 180, 45, alpha)
          .style("setlinewidth(4)")

        // When no debug entry exists, chisq and both scores print as -1.00.
        vertex.label(f"${vertex.label}\\nprobability: ${100 * probability}%.2f%%\\nno predicate proba: ${100*noPredProba}%.2f%%\\nchisq: ${dbg.map{_.chisq}.getOrElse(-1f)}%.2f\\nnoPredicateScore: ${dbg.map{_.noPredicateScore}.getOrElse(-1f)}%.2f\\npredicate: ${dbg.map{_.rawPredicateScore}.getOrElse(-1f)}%.2f")
      }
    } catch {
      // Errors are printed only, so whatever part of the graph was built is still saved and
      // converted.
      case e: Throwable => e.printStackTrace()
    }

    // Intermediate dot file with a random suffix from 0 to 99; only the PNG goes to imageFile.
    val outputFile = new File("/tmp/output-" + Random.nextInt(100) + ".dot")
    common.save(graph, outputFile)
    common.convertToPNG(outputFile, imageFile)
  }
}
