/*
 * Reads the grammatical case and predicate status of a word from its TEI ctag and colon-separated
 * morphological fields.
 */
package phd.sr.external.tei

import ipipan.clarin.tei.api.entities._

object TEITagset {
  def getCase(word: TEIWord): String = {
    getCase(word.getInterpretation.getCtag, word.getInterpretation.getMorph)
  }

  def getCase(ctag: String, morph: String,separator:Char = ':'): String = {
    val morphArray = morph.split(separator)
    ctag.toLowerCase match {
      case "prep" => morphArray(0) // case is 1st element
      case "siebie" => morphArray(0) // case is 1st element
      // Other classes need more than two morph fields: "sg:nom:m1" gives "nom", but "sg:nom" gives
      // "".
      case _ => if (morphArray.length > 2) morphArray(1) else ""// case is 2nd element
    }
  }
  def getCase(wholeTag: String): String = {
    val tags=wholeTag.split(":",2)
    // Splits only at the first colon, so "subst:sg:nom:f" becomes ctag "subst" and morph
    // "sg:nom:f".
    if(tags.size==1) getCase(tags(0),"",':') else getCase(tags(0),tags(1),':')

  }
  val predicatesPos = Set("fin", "ppas", "inf", "verbfin","praet")

  def isPredicate(pos: String) = predicatesPos.contains(pos)

  def isPredicate(word: TEIWord) = predicatesPos.contains(word.getInterpretation.getCtag.toLowerCase)
}
