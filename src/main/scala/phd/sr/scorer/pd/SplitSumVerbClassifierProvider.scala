/*
 * Turns a wordnet, split-sum counts and base counts into a SplitSumVerbClassifier, declaring those
 * three inputs as this service's requirements and the classifier as what it provides.
 */
package phd.sr.scorer.pd

import phd.sr.scorer._
import phd.sr.external.plwn.PLWordnet
import phd.sr.counts.BaseCounts
import mivirex.core.soa.Service
import mivirex.core.soa.ServiceContext

class SplitSumVerbClassifierProvider(
  ctx: ServiceContext
) extends Service(ctx) 
{
  requires[PLWordnet]
  requires[SplitSumCounts]
  requires[BaseCounts]
  provides[SplitSumVerbClassifier]
  
  /**
   * Parameter types mirror the requires declarations above.
   */
  def run(wordnet: PLWordnet, scores: SplitSumCounts, base: BaseCounts) = {
    // Only the predicate-group counts from BaseCounts are handed to the classifier.
    new SplitSumVerbClassifier(wordnet, base.predicateGroupCounts, scores)
  } 
}
