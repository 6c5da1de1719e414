/*
 * Supplies a BaseCounts either by deserializing it from the optional cache file or by computing it
 * from the dataset and then writing the cache. run uses the cache only when the file exists, and
 * only an InvalidClassException on load falls back to recomputation, so other read errors
 * propagate. computeCounts passes each entry and its hypernym paths to one HitsCounter twice: once
 * as is, and once as the copy made by withPredicate with ANY for both arguments.
 */
package phd.sr.counts

import mivirex.core.soa.Service
import mivirex.core.soa.ServiceContext
import java.io.File
import java.io.ObjectOutputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.FileInputStream
import java.io.InvalidClassException
import phd.sr.data.PredicateGroupDataset
import phd.sr.external.plwn.PLWordnet
import phd.sr.base.PredicatesLimiter

class BaseCountsProvider(ctx: ServiceContext, cacheFile: Option[File]) extends Service(ctx) {
  // These declarations follow the parameter order of run.
  requires[PredicateGroupDataset]
  requires[PredicatesLimiter]
  requires[PLWordnet]
  provides[BaseCounts]

  def run(dataset: PredicateGroupDataset, predicates: PredicatesLimiter, wordnet: PLWordnet) = {

    if (cacheFile.isDefined && cacheFile.get.exists()) {
      try {
        val result = loadResourceFromCacheFile()
        println("BaseCounts: Loaded from cache - rows: %d".format(result.predicateGroupCounts.size))
        result
      } catch {
        case e: InvalidClassException =>
          println("Failed to load counts from cache " + e.getMessage())
          computeCounts(dataset, predicates, wordnet)
      }
    } else {
      computeCounts(dataset, predicates, wordnet)
    }
  }

  def loadResourceFromCacheFile() = {
    val ios = new ObjectInputStream(new FileInputStream(cacheFile.get))
    // The stream is closed even when readObject or the cast throws.
    try ios.readObject().asInstanceOf[BaseCounts] finally ios.close()
  }

  def computeCounts(dataset: PredicateGroupDataset, predicates: PredicatesLimiter, wordnet: PLWordnet) = {
    val baseCounts = new BaseCounts
    val simpleHitsCounter = new HitsCounter(baseCounts)

    var i = 0
    val seenPPGroups = predicates.map(x => x._1).toSet
    dataset foreach { entry =>
      // Progress line every 10000 entries; the check runs before the increment, so 0 is printed
      // first.
      if (i % 10000 == 0) {
        println(i)
      }
      i += 1

      val hypernyms = wordnet hypernymyPathsForLemma entry.groupSemanticHeadLemma
      // The last synset of every hypernym path is recorded as a root sense.
      baseCounts.rootSenses ++= (hypernyms.iterator map (path => path(path.length - 1)))

      simpleHitsCounter.entry(entry, hypernyms)

      simpleHitsCounter.entry(
        entry.withPredicate(BaseCounts.ANY, BaseCounts.ANY),
        hypernyms)
    }

    // Saving happens only after every entry is counted, so a cache file is never built from
    // partial counts.
    maybeSaveToCache(baseCounts)
    println(baseCounts.predicateGroupCounts.values.sum)
    baseCounts
  }

  def maybeSaveToCache(counts: BaseCounts) = {
    // None skips saving; an existing file is overwritten.
    cacheFile foreach { file =>
      val oos = new ObjectOutputStream(new FileOutputStream(file))
      oos.writeObject(counts)
      oos.close()
    }
  }
}
