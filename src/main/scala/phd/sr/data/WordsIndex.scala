/*
 * Keeps a two-way mutable map between words and integer ids, seeded with ":any:" and ANY. Only
 * index adds entries, and the other lookups leave both maps unchanged.
 */
package phd.sr.data

import scala.collection.mutable

import mivirex.core.soa.Resource

class WordsIndex extends Resource {
	val wordToInt = mutable.Map[String, Int](":any:" -> PredicateGroupDataset.ANY)
	val intToWord = mutable.Map[Int, String](PredicateGroupDataset.ANY -> ":any:")
	
	def word(index: Int) = {
		// Throws NoSuchElementException for an id that was never assigned.
		intToWord(index)
	}
	
	def index(word: String): Int = {
		if (!wordToInt.contains(word)) {
			// The id is the current map size, so the first new word gets 1 because ":any:" is
			// already stored.
			val newIndex = wordToInt.size
			wordToInt(word) = newIndex
			intToWord(newIndex) = word
		}

		wordToInt(word)
	}
	
	def getWord(word: Int): Option[String] = {
		intToWord.get(word)
	}
	
	def getIndexOrElse(word: String, default: PredicateGroupDataset.PredicateLemma) = {
		wordToInt.getOrElse(word, default)
	}
	
	def getWordOrElse(idx: Int, default: String) = {
		intToWord.getOrElse(idx, default)
	}
}
