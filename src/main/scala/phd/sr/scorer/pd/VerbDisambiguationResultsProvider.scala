/*
 * Service that runs the required classifier T over every dataset instance, counts responses equal
 * to each instance's correct answer, and binds the results.
 */
package phd.sr.scorer.pd

import scala.reflect.runtime.universe._
import scala.collection.mutable.ArrayBuffer

import mivirex.core.soa.Service
import mivirex.core.soa.ServiceContext
import phd.sr.external.plwn.types.Synset

class VerbDisambiguationResultsProvider
    [T <: ScoreBasedVerbClassifier](ctx: ServiceContext)
    (implicit t: TypeTag[T])
extends Service(ctx) {
  requires[T]
  requires[PseudoDisambiguationVerbDataset]

  provides[VerbDisambiguationResults[T]]

  def run(dataset: PseudoDisambiguationVerbDataset) {
    val classifier = ctx.resource[T].get
    var correct = 0

    println("Computing results", classifier)
    val debugInfo = ArrayBuffer[((Synset, Double), (Synset, Double))]()
    // Responses and debug pairs are collected in the same pass, so index i in each belongs to
    // instance i.
    val responses = (for (instance <- dataset.instances) yield {
      val (response, debug) = classifier.pickWithDebug(instance)
      if (response == instance.correct) {
        correct += 1
      }
      debugInfo += debug
      response
    })
    val results =
      // Accuracy is correct divided by the instance count as a Double, e.g. 3 of 4 gives 0.75, and
      // an empty dataset gives NaN.
      VerbDisambiguationResults[T](
        correct / dataset.instances.size.toDouble,
        responses,
        debugInfo.toArray
      )

    ctx.bindAs(results)
  }
}
