/*
 * Scores predicate groups by walking the wordnet with SplitSumVisitor, where each node gets its
 * own direct score plus a penalised share of its children's scores. The service needs the limiter,
 * wordnet and base counts, and publishes the result as a serializable SplitSumCounts. If a cache
 * file is set and exists, run reads it instead of traversing; otherwise it traverses and writes
 * the fresh result back to the cache file when one is set.
 */
package phd.sr.scorer

import java.io.File

import mivirex.core.soa.{Resource, Service, ServiceContext}
import phd.sr.base.{PredicatesLimiter, WordNetNodeVisitor, WordNetTraverser}
import phd.sr.counts.BaseCounts
import phd.sr.data.{PredicateGroupKey, PredicateGroupCounter}
import phd.sr.external.plwn.PLWordnet
import phd.sr.external.plwn.types.Synset

class SplitSumCounts(val counts: PredicateGroupCounter[Float]) extends Resource

class SplitSumScorer(c: ServiceContext, upPenalty: Float, cache: Option[File])
  extends Service(c) {
  
  requires[PredicatesLimiter]
  requires[PLWordnet]
  requires[BaseCounts]

  provides[SplitSumCounts]

  def run(wordnet: PLWordnet, counts: BaseCounts, limiter: PredicatesLimiter) = {
    // an incompatible cache file is reported and the counts are recomputed
    val cached = if (cache.isDefined && cache.get.exists()) {
      try {
        Some(loadResourceFromCacheFile())
      } catch {
        // Only this exception falls back to recomputation; other read or cast failures propagate
        // out of run.
        case e: java.io.InvalidClassException => {
          println("Failed to load counts from cache " + e.getMessage())
          None
        }
      }
    } else None

    cached.getOrElse({
      val traverser = new WordNetTraverser(wordnet, counts, limiter,
        new SplitSumVisitor(counts, upPenalty))
      val results = traverser.traverse()

      val res = new SplitSumCounts(results)
      // Saving before returning lets the next run load this result instead of traversing again.
      saveCache(res)

      res

    })

  }

  def loadResourceFromCacheFile() = {
    val ios = new java.io.ObjectInputStream(new java.io.FileInputStream(cache.get))
    // The stream is closed even when readObject or the cast throws.
    try ios.readObject.asInstanceOf[SplitSumCounts] finally ios.close()
  }

  def saveCache(counts: SplitSumCounts): Unit = {
    // With no cache file configured nothing is written.
    cache foreach { file =>
      val oos = new java.io.ObjectOutputStream(new java.io.FileOutputStream(file))
      oos.writeObject(counts)
      oos.close()
    }
  }
}

class SplitSumVisitor(counts: BaseCounts, upPenalty: Float) extends WordNetNodeVisitor[Float] {
  
  // each child's score is split evenly among its direct hypernyms
  def visit(wordnet: PLWordnet, node:PredicateGroupKey, children:Map[Synset, Float]) = {

    def countParents(n: Int) = {
      wordnet.directHypernyms(n).size
    }

    val ownScore = counts.directScores.getOrElse(node, 0.0f)
    // Example: a child scored 6 with 3 hypernyms adds 2, so with upPenalty 0.5 it adds 1 on top of
    // ownScore; max(1, …) keeps a parentless child from dividing by zero.
    upPenalty * children.iterator.map({ case (c, v) => v / math.max(1, countParents(c)).toFloat }).sum + ownScore 
  }

}
