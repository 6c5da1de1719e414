/*
 * Column positions of fields within each tab-separated treebank token line.
 */
package phd.sr.external.treebank

object TreeBankFormat {
  val WORD_ID = 0
  val WORD_ORTH = 1
  val WORD_LEMMA = 2
  val POS = 3
  val MORPH = 5
  val PARENT_ID = 6
  val REL_TYPE = 7
}
