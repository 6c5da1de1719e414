/*
 * Chooses a predicate for a word by filtering the sentence down to ungrouped words and group
 * semantic heads, then calling the inherited nearest-predicate search, which uses the overridden
 * id and predicate tests.
 */
package phd.sr.external.ccl

import phd.sr.base.corpus.PredicateAssigner
import phd.sr.external.tei.TEITagset

object CCLPredicateAssigner
	extends PredicateAssigner[CCLWord]
{
	def assign(
		word: CCLWord,
		sentence: CCLSentence
	) : Option[CCLWord] =
	{
		val groups = sentence.groups
		val wordsInGroups = groups.flatMap((group) => group.words).toSet
		val firstWords = groups.map((group) => group.semanticHead).toSet
		// keep words outside of any group, plus the semantic heads of groups
		val words = sentence.words.filter({
			w => !wordsInGroups.contains(w) || firstWords.contains(w)
		}).toArray

		super.selectNearestPredicate(
			word, words
		)
	}

	override def getWordId(
		w: CCLWord
	) : Int = w.index

	override def isPredicate(
		w: CCLWord
	) : Boolean = {
		// The part of speech is the ctag text before the first colon, e.g. ppas from
		// ppas:pl:gen:m1:perf:aff.
		val pos = w.ctag.split(":")(0)
		TEITagset.isPredicate(pos)
	}
}
