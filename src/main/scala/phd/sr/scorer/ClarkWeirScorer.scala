/*
 * Builds Clark–Weir scores in two wordnet traversals. The first runs the chi-square visitor over
 * counts summed by SumVisitor and yields per-key test data. The second runs the push-down visitor,
 * which turns that data into final scores. Both results go to the optional cache file, scores
 * before debug data, and the debug data is bound into the service context. When the cache file
 * already exists, both are read back from it and no traversal runs.
 */
package phd.sr.scorer

import java.io._

import mivirex.core.soa.Service
import mivirex.core.soa.ServiceContext
import phd.sr.base.PredicatesLimiter
import phd.sr.base.WordNetTraverser
import phd.sr.counts.BaseCounts
import phd.sr.external.plwn.PLWordnet

import scala.reflect.runtime.universe.typeTag

class ClarkWeirScorer(c: ServiceContext, useLoglikelihood: Boolean, cache: Option[File]) extends Service(c) {
  requires[PredicatesLimiter]
  requires[PLWordnet]
  requires[BaseCounts]

  provides[ClarkWeirScores]
  provides[DebugClarkWeirScores]

  def run(wordnet: PLWordnet, counts: BaseCounts, limiter: PredicatesLimiter): ClarkWeirScores = {
    if (cache.isDefined && cache.get.exists()) {
      try {
        val (counts, debug) = loadResourceFromCacheFile()
        c.bind(typeTag[DebugClarkWeirScores].tpe, debug)
        return counts
      } catch {
        // Only an InvalidClassException falls back to recomputing, and any other read failure
        // propagates.
        case e: InvalidClassException =>
          println("Failed to load counts from cache " + e.getMessage)
      }
    }

    val clarkWeirVisitor = new ClarkWeirNodeVisitor(
      new SumVisitor(counts, 1.0),
      useLoglikelihood
    )
    val partialResults = new WordNetTraverser(wordnet, counts, limiter, clarkWeirVisitor).traverse()
    // This must follow the first traversal, since each key reads its hypernyms' finished test
    // results.
    val scores = new WordNetTraverser(wordnet, counts, limiter, new ClarkWeirPushDownVisitor(partialResults)).traverse()
    val s = ClarkWeirScores(scores)
    val d = DebugClarkWeirScores(partialResults)
    saveCache(s, d)
    c.bind(typeTag[DebugClarkWeirScores].tpe, d)

    s
  }

  def loadResourceFromCacheFile() = {
    val ios = new ObjectInputStream(new FileInputStream(cache.get))
    try {
      val counts = ios.readObject().asInstanceOf[ClarkWeirScores]
      val debug = ios.readObject().asInstanceOf[DebugClarkWeirScores]
      (counts, debug)
    } finally ios.close()
  }

  def saveCache(counts: ClarkWeirScores, debug: DebugClarkWeirScores) = {
    cache.foreach { cache =>
      val oos = new ObjectOutputStream(new FileOutputStream(cache))
      oos.writeObject(counts)
      oos.writeObject(debug)
      oos.close()
    }
  }
}
