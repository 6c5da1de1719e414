/*
 * Base for Leaf and Node, exposing the synset id; serializable.
 */
package phd.sr.scorer

class TreeCutNodeType(val synset:Int) extends Serializable
