/*
 * Builds an HTML report comparing how several tools answered a pseudo-disambiguation verb dataset.
 * The provider service builds the reporter from a words index, a wordnet, the dataset and an
 * output file. Callers register each tool's results through entry, keyed by the result type's
 * name. save should run after all entries: it writes one column per registered tool and one row
 * per dataset instance, matched by position.
 */
package phd.sr.scorer.pd

import java.io.File

import phd.sr.data.WordsIndex
import phd.sr.external.plwn.PLWordnet
import phd.sr.external.plwn.types.Synset
import mivirex.core.soa.{Service, Resource, ServiceContext}
import mivirex.core.utils.HtmlReport

import scala.collection.mutable
import scala.reflect.runtime.universe._


class PseudoDisambiguationTaskReporterProvider(ctx:ServiceContext, output:File) extends Service(ctx) {
  requires[WordsIndex]
  requires[PLWordnet]
  requires[PseudoDisambiguationVerbDataset]
  provides[PseudoDisambiguationTaskReporter]

  def run(index:WordsIndex, wordnet:PLWordnet, dataset:PseudoDisambiguationVerbDataset) = {
    new PseudoDisambiguationTaskReporter(dataset, index, wordnet, output)
  }
}

class PseudoDisambiguationTaskReporter(dataset:PseudoDisambiguationVerbDataset,
                                       index:WordsIndex,
                                       wordnet:PLWordnet,
                                       output:File) extends Resource {
  /**
   * Keys are type names from entry, so a later entry with the same type replaces the earlier one.
   */
  val elementResults = mutable.Map[String, VerbDisambiguationResults[_]]()

  def entry[T](results:VerbDisambiguationResults[T])(implicit m:TypeTag[T]) {
    println(m.tpe.toString())
    elementResults(m.tpe.toString()) = results
  }

  /**
   * CORRECT_IS_ONE selects predicate1 and any other value selects predicate2; that word is bolded
   * only when it is the instance's correct answer.
   */
  def maybeBolded(d:VerbPseudoDisambiguationInstance, which:Int) = {
    val pred = if (which == PseudoDisambugiationInstance.CORRECT_IS_ONE) {
      d.predicate1
    } else {
      d.predicate2
    }
    if (d.correct == which) {
      f"<b>${index.word(pred)}</b>"
    } else {
      index.word(pred)
    }
  }

  def colorizeResult(response:Int, correct:Int) = {
    // IGNORE is tested first, so an ignored response shows as IGNORED even if it equals correct.
    if (response == PseudoDisambugiationInstance.IGNORE) {
      f"<span style='color: gray'>IGNORED</span>"
    } else if (response == correct) {
      f"<span style='color: green'>CORRECT</span>"
    } else {
      f"<span style='color: red'>WRONG</span>"
    }
  }

  /**
   * Each synset's score is multiplied by 100 and shown to two decimals, so 0.4567 prints as 45.67.
   */
  def formatDebugInfo(tool:String, instance:VerbPseudoDisambiguationInstance, sp:((Synset, Double), (Synset, Double))) = {
    f" <br/><small>with <a target='_blank' href='/small_image?word=${instance.semanticHeadLemma}%d&predicate=${instance.predicate1}%d&groupType=${instance.groupType}%d&scores=$tool'>${wordnet.synsetAsString(sp._1._1)} (${sp._1._2*100}%.2f)</a> vs <a target='_blank' href='/small_image?word=${instance.semanticHeadLemma}%d&predicate=${instance.predicate2}%d&groupType=${instance.groupType}%d&scores=$tool'>${wordnet.synsetAsString(sp._2._1)} (${sp._2._2*100}%.2f)</a></small>"
  }

  def save() {
    val report = new HtmlReport(output)

    report.h1("Pseudo-disambiguation task evaluation -- Report")

    // This one sequence orders both the header labels and each row's cells, so columns line up.
    val tools = elementResults.keys.toSeq
    val toolsLabels = tools.map(s => f"$s: ${100*elementResults(s).accuracy}%.2f")

    report.table(List("Dataset entry / selection accuracy") ++ toolsLabels: _*)
    for ((d,i) <- dataset.instances.zipWithIndex) {
      val dLabel = f"${maybeBolded(d, PseudoDisambugiationInstance.CORRECT_IS_ONE)} <i>${index.word(d.semanticHeadOrth)} <small>${index.word(d.semanticHeadLemma)}:${index.word(d.groupType)}</small></i> ${maybeBolded(d, PseudoDisambugiationInstance.CORRECT_IS_TWO)}"
      // Responses and debug info are read at the dataset position i, so each tool's results must
      // follow the dataset's order and cover every instance.
      val results = tools.map(t => (elementResults(t).responses(i), d.correct, elementResults(t).debugInfo(i), t))
                         .map(x => colorizeResult(x._1, x._2) + formatDebugInfo(x._4, d, x._3))
      report.row(List(dLabel) ++ results: _*)
    }
    report.endTable()
    report.save()
  }
}
