/*
 * Service that requires PLWordnet, BaseCounts and ClarkWeirScores and, in run, builds a
 * ClarkWeirVerbClassifier from them with this provider's p-value threshold, which is 0.95 unless
 * given.
 */
package phd.sr.scorer.pd

import phd.sr.scorer._
import phd.sr.external.plwn.PLWordnet
import phd.sr.counts.BaseCounts
import mivirex.core.soa.Service
import mivirex.core.soa.ServiceContext

class ClarkWeirVerbClassifierProvider(
  ctx: ServiceContext,
  pvalue: Double = 0.95
) extends Service(ctx) 
{
  requires[PLWordnet]
  requires[BaseCounts]
  requires[ClarkWeirScores]
  provides[ClarkWeirVerbClassifier]
  
  def run(wordnet: PLWordnet, base: BaseCounts, scores: ClarkWeirScores) = {
    new ClarkWeirVerbClassifier(wordnet, base, scores, pvalue)
  } 
}
