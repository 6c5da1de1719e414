/*
 * Marks a cut entry that folds its children's totals into itself.
 */
package phd.sr.scorer

case class Node(_synset:Int) extends TreeCutNodeType(_synset)
