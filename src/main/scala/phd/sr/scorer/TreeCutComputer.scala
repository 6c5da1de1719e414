/*
 * Service that takes the wordnet, base counts and predicates limiter it requires, walks the
 * wordnet with a TreeCutVisitor over those counts, and publishes the traversal result as a
 * WordNetCut resource.
 */
package phd.sr.scorer

import mivirex.core.soa.Service
import mivirex.core.soa.ServiceContext
import phd.sr.external.plwn.PLWordnet
import phd.sr.counts.BaseCounts
import phd.sr.base.PredicatesLimiter
import phd.sr.base.WordNetTraverser

class TreeCutComputer(ctx:ServiceContext) extends Service(ctx) {

  requires[PredicatesLimiter]
  requires[PLWordnet]
  requires[BaseCounts]

  provides[WordNetCut]

  def run(wordnet:PLWordnet, counts:BaseCounts, limiter:PredicatesLimiter) = {
    val traverser = new WordNetTraverser(wordnet, counts, limiter, new TreeCutVisitor(counts))
    val results = traverser.traverse
    new WordNetCut(results)
  }
}
