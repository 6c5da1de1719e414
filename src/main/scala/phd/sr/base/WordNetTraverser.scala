/*
 * Computes a visitor value for each node reachable downward from the root senses, for each
 * predicate and group-type pair in the limiter, and runs the pairs in parallel. A node's value is
 * the visitor's result over its direct hyponyms' values, which are computed recursively first.
 * Each result is cached in one shared counter under that counter's lock, so nodes reached from
 * several roots or pairs are reused.
 */
package phd.sr.base

import scala.reflect.Manifest

import phd.sr.data._
import phd.sr.counts._
import phd.sr.external.plwn.PLWordnet

class WordNetTraverser[T](wordnet: PLWordnet, counts: BaseCounts, limiter: PredicatesLimiter, visitor: WordNetNodeVisitor[T], onlyImportant: Boolean = true)(implicit t: Manifest[T]) {
  def traverse(): PredicateGroupCounter[T] = {
    val nodeResults = new PredicateGroupCounter[T]
    val totalCount = limiter.size
    val index = new java.util.concurrent.atomic.AtomicInteger
    // Scores each node once, bottom-up from its hyponyms, caching results in nodeResults
    def dfs(key: PredicateGroupKey): T = {
      // Reads take the same lock as the writes below, as other threads may be writing.
      if (nodeResults.synchronized(nodeResults.contains(key))) {
        nodeResults.synchronized(nodeResults(key))
      } else {
        val hyponyms = wordnet.directHyponyms(key.synset)
        val children =
          (for {
            s <- hyponyms.iterator
            // With onlyImportant, a hyponym whose node has no counts is skipped together with its
            // whole subtree.
            if (!onlyImportant || counts.totalCounts(key.withSynset(s)) > 0)
          } yield {
              (s, dfs(key.withSynset(s)))
            }).toMap
        val score = visitor.visit(wordnet, key, children)
        nodeResults.synchronized {
          nodeResults(key) = score
        }
        score
      }
    }
    for ((predicate, groupType) <- limiter.toArray.par) {
      // Atomic because pairs run on several threads; a progress line prints once every thousand
      // pairs.
      val done = index.incrementAndGet()
      if (done % 1000 == 0) {
        println("Traverse progress: %d/%d (%s:%s)\r".format(done, totalCount, wordnet.index.getWordOrElse(predicate, "???"), wordnet.index.getWordOrElse(groupType, "???")))
      }
      for (synset <- counts.rootSenses) {
        dfs(new PredicateGroupKey(predicate, groupType, synset))
      }
    }
    nodeResults
  }
}
