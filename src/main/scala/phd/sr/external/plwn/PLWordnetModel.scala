package phd.sr.external.plwn

import types._

import phd.sr._
import phd.sr.data._
import phd.sr.data.synset._
import phd.sr.data.matrices._

/**
 * Absent keys mean no entry; readers fall back to empty arrays. hyponyms and hypernyms hold the
 * same parent-child pairs, keyed from opposite ends.
 */
case class PLWordnetModel(
  // lexical unit (word sense) -> lexical unit (word) name index
  val lexicalUnitToLemma: Map[LexicalUnit, LemmaId],

  // lexical unit name index -> set of SENSES IDs
  val lemmaToLexicalUnits: Map[LemmaId, Array[LexicalUnit]],

  // synset -> set of SENSES encoded as IDs
  val synsetToLexicalUnits: Map[SynsetId, Array[LexicalUnit]],

  // sense -> set of SYNSETS encoded as IDs
  val lexicalUnitToSynsets: Map[LexicalUnit, Array[SynsetId]],

  // synset -> synset
  val hyponyms: Map[SynsetId, Array[SynsetId]],
  val hypernyms: Map[SynsetId, Array[SynsetId]]
)
