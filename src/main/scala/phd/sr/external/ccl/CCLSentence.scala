/*
 * A parsed sentence: its chunk groups sorted by head position, plus all tokens.
 */
package phd.sr.external.ccl

case class CCLSentence(groups: Array[CCLGroup], words: Array[CCLWord])
