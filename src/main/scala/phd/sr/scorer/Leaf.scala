/*
 * Marks a cut entry carrying only its own synset's counts.
 */
package phd.sr.scorer

case class Leaf(_synset:Int) extends TreeCutNodeType(_synset)
