/*
 * One token: its zero-based position in the sentence, surface form, base form and tag.
 */
package phd.sr.external.ccl

case class CCLWord(index: Int, orth: String, base: String, ctag: String)
