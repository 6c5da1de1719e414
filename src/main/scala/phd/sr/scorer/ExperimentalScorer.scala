/*
 * Base service for scorer variants. run walks WordNet with the visitor that buildVisitor returns,
 * collects the per-group results and binds them into the service context as ExperimentalCounts.
 * Subclasses only supply buildVisitor, for example by mixing in a BaseFunctionVisitor formula.
 */
package phd.sr.scorer

import mivirex.core.soa.{Service, ServiceContext}
import phd.sr.base.{PredicatesLimiter, WordNetNodeVisitor, WordNetTraverser}
import phd.sr.counts.{BaseCounts, WordNetTreeSize}
import phd.sr.data.PredicateGroupCounter
import phd.sr.data.SparseScoreCounter._
import phd.sr.external.plwn.PLWordnet

import scala.reflect.runtime.{universe => ru}

abstract class ExperimentalScorer[T](c: ServiceContext, upPenalty: Double)
                                    (implicit resource: ru.TypeTag[ExperimentalCounts[T]],
                                     scorerType: ru.TypeTag[ExperimentalScorer[T]]) extends Service(c) {

  // Declares the four resources that run receives as arguments.
  requires[PredicatesLimiter]
  requires[PLWordnet]
  requires[BaseCounts]
  requires[WordNetTreeSize]
  // The counts are published under their exact type parameter, so each variant has its own.
  providesByTags(resource, scorerType)

  def buildVisitor(counts: BaseCounts, tree: WordNetTreeSize): WordNetNodeVisitor[ExperimentalResults]

  def run(wordnet: PLWordnet, counts: BaseCounts, limiter: PredicatesLimiter, tree: WordNetTreeSize): Unit = {
    val traverser = new WordNetTraverser[ExperimentalResults](
      wordnet, counts, limiter, buildVisitor(counts, tree)
    )
    val results: PredicateGroupCounter[ExperimentalResults] = traverser.traverse()
    // The label is the full type of ExperimentalCounts[T], so variants with different T carry
    // distinct labels.
    val res = new ExperimentalCounts[T](results, resource.tpe.toString())
    c.bindAs(res)
  }
}
