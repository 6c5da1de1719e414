/*
 * Computes a selectional-association score for each predicate group key and caches the whole
 * result as one Java-serialized object. run first tries the cache file, then falls back to a
 * WordNet traversal that applies the visitor's score to each key. A freshly computed result is
 * written back to the cache when a file is configured. The visitor scores a key from the
 * BaseCounts it was built with.
 */
package phd.sr.scorer

import java.io._

import phd.sr.base.{PredicatesLimiter, WordNetNodeVisitor, WordNetTraverser}
import phd.sr.counts.BaseCounts
import phd.sr.data._
import phd.sr.external.plwn.PLWordnet
import phd.sr.external.plwn.types.Synset
import mivirex.core.soa.{Resource, Service, ServiceContext}


case class SelectionalAssocationScores(scores: PredicateGroupCounter[Float]) extends Resource

class SelectionalAssociationScorer(c: ServiceContext, cache: Option[File]) extends Service(c) {
  requires[PredicatesLimiter]
  requires[PLWordnet]
  requires[BaseCounts]

  provides[SelectionalAssocationScores]

  def run(wordnet:PLWordnet, counts:BaseCounts, limiter:PredicatesLimiter) : SelectionalAssocationScores = {
    // Only InvalidClassException causes a recomputation; other read failures escape run.
    if (cache.isDefined && cache.get.exists()) {
      try {
        return loadResourceFromCacheFile()
      }
      catch {
        case e: InvalidClassException =>
          println(s"Failed to load counts from cache ${e.getMessage}")
      }
    }

    /* If unable to load from cache, generate counts using code below */
    val traverser = new WordNetTraverser[Float](wordnet, counts, limiter, new SelectionalAssociationScorerVisitor(counts))
    val results = traverser.traverse()

    val r = SelectionalAssocationScores(results)
    saveCache(r)
    r
  }

  def loadResourceFromCacheFile() : SelectionalAssocationScores = {
    val ios = new ObjectInputStream(new FileInputStream(cache.get))
    // The finally block closes the stream even when reading or the cast throws.
    try ios.readObject().asInstanceOf[SelectionalAssocationScores] finally ios.close()
  }

  def saveCache(counts:SelectionalAssocationScores) : Unit = {
    // With no cache file this does nothing; an existing file is overwritten.
    cache.foreach {
      case file: File =>
        val oos = new ObjectOutputStream(new FileOutputStream(file))
        oos.writeObject(counts)
        oos.close()
    }
  }
}

class SelectionalAssociationScorerVisitor(counts:BaseCounts) extends WordNetNodeVisitor[Float] {
  def visit(wordnet: PLWordnet, key: PredicateGroupKey, childScores:Map[Synset, Float]) : Float = {
    // The score is computed from the counts for key alone.
    val synsetProbability = computeSynsetProbability(key)
    val synsetPredicateProbability = computeSynsetPredicateProbability(key)

    // The product is the weight term of a KL-style sum: p(key|predicate group) times the log of
    // its ratio to p(key|any predicate).
    synsetPredicateProbability * Math.log(synsetPredicateProbability / synsetProbability).toFloat
  }

  def computeSynsetPredicateProbability(key: PredicateGroupKey) = {
    // The numerator offset keeps the ratio positive so the log is defined, and the denominator
    // offset avoids division by zero: zero counts give 0.000001 / 0.1 = 0.00001.
    val synsetPredicateCounts = counts.totalScores.getOrElse(key, 0.0f) + 0.000001f
    val predGroupCounts = counts.predicateGroupCounts.getOrElse((key.predicate, key.groupType), 0.0f) + 0.1f

    synsetPredicateCounts / predGroupCounts
  }

  def computeSynsetProbability(key: PredicateGroupKey) = {
    val synsetPredicateCounts = counts.totalScores.getOrElse(key.withPredicate(PredicateGroupDataset.ANY), 0.0f) + 0.000001f
    // This uses apply, unlike the getOrElse at 70, so a missing (ANY, groupType) entry throws
    // NoSuchElementException.
    val roleCounts = counts.predicateGroupCounts((PredicateGroupDataset.ANY, key.groupType)) + 0.1f

    synsetPredicateCounts / roleCounts
  }
}
