/*
 * Picks the predicate nearest to a word in a TEI sentence. Each top-level group is first collapsed
 * to its semantic head, so the candidates are ungrouped words plus the group heads. The choice
 * itself is made by the inherited selectNearestPredicate, which uses isPredicate and getWordId.
 */
package phd.sr.external.tei

import ipipan.clarin.tei.api.entities._

import scala.collection.JavaConversions._

object TEIPredicateAssigner extends phd.sr.base.corpus.PredicateAssigner[TEIWord] {
  def getAllWords(group: TEIGroup): Set[TEIWord] = {
    // Recurses through nested groups, so words at any depth of a group are collected.
    group.getChildren.flatMap {
      case w: TEIGroup =>
        getAllWords(w)
      case w: TEIWord =>
        Some(w)
    }.toSet
  }

  def assign(word: TEIWord, sentence: TEISentence): Option[TEIWord] = {
    val groups = sentence.getTopLevelGroups
    val wordsInGroups = groups.flatMap({ group =>
      getAllWords(group)
    }).map(_.asWord).toSet
    val firstWords = groups.map({ group =>
      group.asGroup.getSemanticHead.asWord
    }).toSet

    // keep words outside of groups and the semantic heads of groups
    val words = sentence.getAllWords.filter({ x =>
      !wordsInGroups.contains(x) || firstWords.contains(x)
    }).toArray

    selectNearestPredicate(word, words)
  }

  override def getWordId(w: TEIWord): String = w.getId

  override def isPredicate(w: TEIWord): Boolean = TEITagset.isPredicate(w)
}
