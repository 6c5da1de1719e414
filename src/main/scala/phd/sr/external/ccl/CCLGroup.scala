/*
 * The words of one NP chunk, plus the head word used for ordering.
 */
package phd.sr.external.ccl

case class CCLGroup(val semanticHead: CCLWord, words: Array[CCLWord])
