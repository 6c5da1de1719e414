/*
 * Answers lemma, sense and synset lookups over the integer-keyed maps of a PLWordnetModel, and a
 * missing key gives an empty result rather than an error. Hypernymy paths come from depth-first
 * walks up the hypernym map, one path per branch. The companion object writes the model and words
 * index as one serialized pair, the same form PLWordnetProvider reads back.
 */
package phd.sr.external.plwn

import mivirex.core.soa._

import java.io._

import phd.sr._
import phd.sr.data._
import phd.sr.data.synset._
import phd.sr.data.matrices._

import types._

class PLWordnet(
    private[sr] val model: PLWordnetModel,
    val index: WordsIndex
) extends Resource with Traversable[SynsetId] {

  // word lemma -> lexical units (senses)
  def lexicalUnit(lemma: LemmaId): Array[LexicalUnit] =
    model.lemmaToLexicalUnits.getOrElse(lemma, Array.empty)

  // word lemma -> synsets
  def synsets(lemma: LemmaId): Iterator[SynsetId] =
    lexicalUnit(lemma)
      .iterator
      .flatMap(lu => model.lexicalUnitToSynsets.getOrElse[Array[SynsetId]](lu, Array.empty))

  // synset -> synset
  def directHypernyms(synset: SynsetId): Array[SynsetId] =
    model.hypernyms.getOrElse(synset, Array.empty)

  def directHyponyms(synset: SynsetId): Array[SynsetId] =
    model.hyponyms.getOrElse(synset, Array.empty)

  def hypernymyPathsForSynsets(synsets: Seq[SynsetId]): Array[PathInGraph[SynsetId]] = {
    // walks up the hypernymy graph, skipping synsets already on the path
    def extendPath(prefix: List[SynsetId], prefixSet: Set[SynsetId]): Iterator[List[SynsetId]] = {
      // Dropping synsets already on the path stops hypernym cycles from recursing forever, and
      // toSet merges duplicate parents.
      val hypernyms = directHypernyms(prefix.head).toSet.filter(!prefixSet.contains(_))
      if (hypernyms.size > 0) {
        // Each unvisited parent opens its own branch, so a synset 5 with roots 3 and 4 above it
        // yields the lists (3,5) and (4,5).
        hypernyms.iterator.flatMap { parent => extendPath(parent :: prefix, prefixSet + parent) }
      } else {
        Iterator(prefix)
      }
    }

    val paths = synsets.iterator.flatMap {
      synset => extendPath(List(synset), Set(synset))
    }

    // Lists are built with the newest hypernym at the head, so reversing puts the start synset
    // first: (3,5) becomes Array(5,3).
    paths.map(_.view.reverse.toArray).toArray
  }

  def hypernymyPathsForLemma(lemma: LemmaId) =
    hypernymyPathsForSynsets(synsets(lemma).toSeq)

  /**
   * Only keys of the hyponym map are visited, so synsets with no hyponyms are never passed to f.
   */
  def foreach[U](f: SynsetId => U): Unit = model.hyponyms.keysIterator.foreach(f)

  def synsetAsString(s: SynsetId): String = {
    val words = model
      .synsetToLexicalUnits.getOrElse(s, Array.empty)
      .iterator
      .flatMap(model.lexicalUnitToLemma.get)
      .map(index.word)

    words.mkString(", ")
  }
}

object PLWordnet {
  def maybeSaveToCache(cacheFile: Option[File], model: PLWordnetModel, index: WordsIndex) = {
    cacheFile.foreach {
      file =>
        // An existing cache file is never overwritten, even if it holds a different model.
        if (!file.exists()) {
          val oos = new ObjectOutputStream(new FileOutputStream(file))
          oos.writeObject((model, index))
          oos.close()
        } else {
          println("Cache file already exists!")
        }
    }
  }
}
