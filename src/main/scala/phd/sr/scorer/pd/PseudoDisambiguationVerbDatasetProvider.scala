/*
 * Builds and caches a verb pseudo-disambiguation dataset from treebank predicate-group instances.
 * `run` reads a serialized dataset from the cache file when one exists and otherwise calls
 * `computeResource`. `computeResource` keeps the treebank instances that pass its filters. For
 * each one it draws a different verb, weighted by corpus count, through `pickRandomVerbFor`.
 * `buildInstance` then places the observed and drawn verbs in random order. The finished dataset
 * is written to the cache file only if that file does not exist yet.
 */
package phd.sr.scorer.pd

import java.io._

import mivirex.core.soa.{Service, ServiceContext}
import phd.sr.base.PredicatesLimiter
import phd.sr.counts.VerbsCounts
import phd.sr.data.PredicateGroupDataset._
import phd.sr.data.{PredicateGroupInstance, WordsIndex}
import phd.sr.external.plwn.PLWordnet
import phd.sr.external.treebank.TreeBankPredicateGroupDataset
import phd.sr.scorer.pd.PseudoDisambugiationInstance._

import scala.util.Random

class PseudoDisambiguationVerbDatasetProvider(ctx: ServiceContext, cacheFile: Option[File]) extends Service(ctx) {
  requires[PredicatesLimiter]
  requires[VerbsCounts]
  requires[PLWordnet]
  requires[WordsIndex]
  requires[TreeBankPredicateGroupDataset]
  provides[PseudoDisambiguationVerbDataset]

  def run(limiter: PredicatesLimiter,
          counts: VerbsCounts,
          wordnet: PLWordnet,
          treebank: TreeBankPredicateGroupDataset,
          index: WordsIndex
         ) = {

    // Only `InvalidClassException` triggers a recompute; any other read error propagates, and the
    // existing cache file is left as is.
    if(cacheFile.isDefined && cacheFile.get.exists()) {
      try {
        val result = loadResourceFromCacheFile()
        println("VerbDataset: Loaded from cache - rows: %d".format(result.instances.size))
        result
      }catch {
          case e: java.io.InvalidClassException =>
            {
              println("Failed to load counts from cache " + e.getMessage)
              computeResource(limiter, counts, wordnet, treebank, index)
            }
      }
    }else{
      computeResource(limiter, counts, wordnet, treebank, index)
    }
  }

  def loadResourceFromCacheFile(): PseudoDisambiguationVerbDataset = {
    val ios = new ObjectInputStream(new FileInputStream(cacheFile.get))
    try ios.readObject().asInstanceOf[PseudoDisambiguationVerbDataset] finally ios.close()
  }

  def computeResource(limiter: PredicatesLimiter,
                      counts: VerbsCounts,
                      wordnet: PLWordnet,
                      treebank: TreeBankPredicateGroupDataset,
                      index: WordsIndex) = {

      // Excluded lemmas are compared as index ids, so the words are mapped through the same
      // `WordsIndex` as the instances.
      val  excludedVerbs = Set("być", "mieć", "to", ":any:").map(index.index _)
      // The limiter holds (predicate, group type) pairs. Collapsing them to the set of (predicate,
      // count) removes predicates that appear under several group types. Sorting puts the most
      // frequent verbs first.
      val verbs = limiter.filter(_._1 != ANY).map(pg => {
          (pg._1, counts.predicateCounts.getOrElse(pg._1, 0))
        }).toSet.toArray.sortBy(- _._2)
      println(verbs.map(x => (index.word(x._1), x._1, x._2)).toList)
      val verbsSet = limiter.toSet
      val totalSum = verbs.map(x => x._2).sum

      println("VerbsSet: %d".format(verbsSet.size))
      def maybeFilterInstance(pg: PredicateGroupInstance) = {
        // Keeps an instance only if its pair is allowed by the limiter, its verb is not excluded,
        // its head lemma has at least one wordnet synset, and its group is not `NG-nom`.
        verbsSet.contains((pg.predicateLemma, pg.groupType)) && !excludedVerbs.contains(pg.predicateLemma) && wordnet.synsets(pg.groupSemanticHeadLemma).size > 0 && (pg.groupType != index.index("NG-nom"))
      }
      // picks a verb with probability proportional to its count
      def pickRandomVerb = {
        // `nextInt` needs a positive bound, so at least one verb must have a nonzero count.
        val randVal = Random.nextInt(totalSum)
        var randIndex = 0
        var sum = 0
        val iterator = verbs.iterator
        // With counts [5, 3, 2] and randVal 6, sum goes 5, then 8, which stops the loop with
        // randIndex 2 and returns verbs(1).
        while(sum <= randVal) {
          sum += iterator.next()._2
          randIndex += 1
        }
        verbs(randIndex - 1)._1
      }
      def pickRandomVerbFor(p: PredicateGroupInstance): Int =  {
        var tries = 50
        def isVerbOK(p: PredicateGroupInstance, verb: PredicateLemma) = {
          val fairVerb = verbsSet.contains((verb, p.groupType))
          fairVerb && p.predicateLemma != verb && !excludedVerbs.contains(verb)
        }

        var randVerb = verbs(0)._1
        do {
          tries -= 1
          randVerb = pickRandomVerb
        }while(!isVerbOK(p, randVerb) && tries > 0)

        if(p.predicateLemma == randVerb) {
          System.err.println("Error in random verb choice: " + index.word(p.predicateLemma))
          // Even when the tries run out, the result must never equal the observed verb. This loop
          // redraws until it differs, ignoring the other conditions.
          while(p.predicateLemma == randVerb) {
            randVerb = pickRandomVerb
          }
        }

        randVerb
      }

      val instances = for(instance <- treebank.instances if maybeFilterInstance(instance)) yield {
          val newVerb = pickRandomVerbFor(instance)
          buildInstance(instance, newVerb)
      }

      println("Dataset of size: %d / %d".format(instances.size, treebank.instances.size))

      val dataset = PseudoDisambiguationVerbDataset(instances)
      maybeSaveToCache(dataset)

      dataset
  }

  def maybeSaveToCache(counts: PseudoDisambiguationVerbDataset): Unit = {
    for(file <- this.cacheFile if !file.exists()) {
      val oos = new ObjectOutputStream(new FileOutputStream(file))
      oos.writeObject(counts)
      oos.close()
    }
  }

  def buildInstance(instance: PredicateGroupInstance, verb: PredicateLemma) =  {
    // A coin flip decides which slot holds the observed verb, and `correct` records that slot.
    val correct = if(Random.nextBoolean()) CORRECT_IS_ONE else CORRECT_IS_TWO
    val (pred1, pred2) = if(correct == CORRECT_IS_ONE) {
      (instance.predicateLemma, verb)
    }else{
      (verb, instance.predicateLemma)
    }
    VerbPseudoDisambiguationInstance(correct, pred1, pred2, instance.groupSemanticHeadLemma,
      instance.groupSemanticHeadOrth, instance.groupType)
  }
}
