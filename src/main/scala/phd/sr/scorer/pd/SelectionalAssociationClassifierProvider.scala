/*
 * Service that, given PLWordnet and SelectionalAssocationScores, returns a
 * SelectionalAssociationClassifier built from them.
 */
package phd.sr.scorer.pd

import phd.sr.scorer._
import phd.sr.external.plwn.PLWordnet
import mivirex.core.soa.Service
import mivirex.core.soa.ServiceContext

class SelectionalAssociationClassifierProvider(
  ctx: ServiceContext
) extends Service(ctx) 
{
  requires[PLWordnet]
  requires[SelectionalAssocationScores]
  provides[SelectionalAssociationClassifier]
  
  def run(wordnet: PLWordnet, scores: SelectionalAssocationScores) = {
    new SelectionalAssociationClassifier(wordnet, scores)
  } 
}
