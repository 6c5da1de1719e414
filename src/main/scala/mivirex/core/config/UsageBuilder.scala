/*
 * Accumulates help text for config fields. Each field call reads the name, the description and any
 * required, short-name and default options, formats one aligned line and appends it to a shared
 * StringBuilder. buildString adds the heading and returns everything appended so far, so fields
 * appear in call order.
 */
package mivirex.core.config

class UsageBuilder {

  val OPTIONS_PAD = 20
  var builder = new StringBuilder

  def field(field : Field[Any]) = {
    val name = field.name
    val description = field.description

    val required = isRequired(field.options)
    val shortOpt = shortOption(field.options)
    val default = defaultValue(field.options)

    builder.append(formatField(name, description, required, shortOpt, default))
  }

  def formatField(name : String, description : String, required : Boolean, shortOpt : String, default : String) = {
    // align the description to OPTIONS_PAD spaces.
    var line = "  "

    if (shortOpt.length > 0)
      line += shortOpt + ", "

    line += "--" + name

    var offset = line.length

    // Prefixes of OPTIONS_PAD characters or more move the description to its own line, padded with
    // the full OPTIONS_PAD spaces.
    if (offset >= OPTIONS_PAD) {
      offset = 0
      line += "\n"
    }

    // Example: "  --name" is 8 characters, so 12 spaces bring the description to column 20.
    line += " " * (OPTIONS_PAD  - offset)
    line += description
    if (required) line += " (required)"
    if (default.length > 0) line += " (default: " + default + ")"

    line += "\n"

    line
  }

  def defaultValue(opts : List[FieldOption[Any]]) = {
    // Only the first Default option counts; its value's toString becomes the text, which is empty
    // when there is none.
    opts.find(v => v.isInstanceOf[Default[_]]).map(_.asInstanceOf[Default[_]].value.toString).getOrElse("")
  }

  def isRequired(opts : List[FieldOption[Any]]) = {
    opts.find(v => v.isInstanceOf[Required[_]]).isDefined
  }

  def shortOption(opts : List[FieldOption[Any]]) = {
    opts.find(v => v.isInstanceOf[ShortName[_]]).map("-" + _.asInstanceOf[ShortName[_]].name).getOrElse("")
  }

  def buildString() = {
    "Options:\n" + builder.toString()
  }
}
