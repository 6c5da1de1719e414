/*
 * Service that needs PLWordnet and an ExperimentalCounts of T, and binds a new
 * ExperimentalVerbClassifier of T into the context. The implicit TypeTags let requirements and
 * provisions name the generic type including T.
 */
package phd.sr.scorer.pd

import scala.reflect.runtime.universe._
import phd.sr.scorer._
import phd.sr.external.plwn.PLWordnet
import mivirex.core.soa.ServiceContext
import mivirex.core.soa.Service

class ExperimentalVerbClassifierProvider[T](
  ctx: ServiceContext
)(implicit countsType: TypeTag[ExperimentalCounts[T]], classifierType: TypeTag[ExperimentalVerbClassifier[T]], providerType: TypeTag[ExperimentalVerbClassifierProvider[T]]) extends Service(ctx) 
{
  requires[PLWordnet]
  requires[ExperimentalCounts[T]]
  providesByTags(classifierType, providerType)
  
  def run(wordnet: PLWordnet) {
    // run receives only the wordnet, so the counts are fetched from the context by their tagged
    // type.
    val scores = ctx.resource[ExperimentalCounts[T]].get
    val classifier = new ExperimentalVerbClassifier[T](wordnet, scores)
    ctx.bindAs[ExperimentalVerbClassifier[T]](classifier)
  } 
}
