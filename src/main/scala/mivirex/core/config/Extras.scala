/*
 * Lets config fields parse comma-separated text into a trimmed string list, defaulting to empty.
 */
package mivirex.core.config

object Extras {

  implicit object StringListFieldType extends SupportedFieldType[List[String]] {
    def default() : List[Nothing] = Nil

    def fromString(s : String) : List[String] = {
      s.split(",").map(_.trim).toList
    }
  }

}
