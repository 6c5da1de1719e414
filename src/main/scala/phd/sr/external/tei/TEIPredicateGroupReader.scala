/*
 * Walks the corpus sentence by sentence and, for each qualifying top-level group whose semantic
 * head gets a predicate, passes f a record of sentence, predicate and group.
 */
package phd.sr.external.tei

import ipipan.clarin.tei.api.entities.{TEISentence, TEIWord, TEIGroup}
import scala.collection.JavaConversions._

case class TEIPredicateGroup(sentence: TEISentence, predicate: TEIWord, group: TEIGroup)

class TEIPredicateGroupReader(teiCorpus: TEICorpus)
  extends Traversable[TEIPredicateGroup]
{

  def foreach[U](f: TEIPredicateGroup => U) {
    for (sentence <- teiCorpus) {
      try {
        sentence.getAllWords.toArray
        // Only top-level groups typed exactly NG or PrepNG are visited; nested groups are skipped.
        for (group <- sentence.getTopLevelGroups if List("NG", "PrepNG") contains group.getType) {
          val semanticHead = group.getSemanticHead.asWord
          semanticHead.getInterpretation.getBase

          val predicate = TEIPredicateAssigner.assign(semanticHead, sentence)

          // f runs once per assigned predicate, so a group with none yields nothing.
          predicate foreach {p =>
            f(TEIPredicateGroup(sentence, p, group))
          }
        }
      } catch {
        // Any exception stops the whole traversal and exits the process, so later sentences are
        // never visited.
        case e: Exception =>
          e.printStackTrace()
          System.exit(-1)
      }
    }
  }
}
