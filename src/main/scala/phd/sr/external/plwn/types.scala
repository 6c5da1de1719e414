/*
 * Plain Int aliases, so lexical unit and synset IDs mix freely.
 */
package phd.sr.external.plwn

object types {
  type LexicalUnit = Int
  type SynsetId = Int
  type Synset = SynsetId
}
