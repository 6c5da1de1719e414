/*
 * Turns a wordnet, a WordNetCut and base counts into a TreeCutBasedClassifier, declaring those
 * inputs as requirements and the classifier as provided.
 */
package phd.sr.scorer.pd

import phd.sr.scorer._
import phd.sr.external.plwn.PLWordnet
import phd.sr.counts.BaseCounts
import mivirex.core.soa.Service
import mivirex.core.soa.ServiceContext

class TreeCutBasedClassifierProvider(
  ctx: ServiceContext
) extends Service(ctx) 
{
  requires[PLWordnet]
  requires[WordNetCut]
  requires[BaseCounts]
  provides[TreeCutBasedClassifier]
  
  /**
   * The whole BaseCounts object goes in here, unlike the split-sum provider.
   */
  def run(wordnet: PLWordnet, scores: WordNetCut, base: BaseCounts) = {
    // Arguments are reordered: the classifier takes the base counts first.
    new TreeCutBasedClassifier(base, wordnet, scores)
  } 
}
