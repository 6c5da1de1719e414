package mivirex.core.config

class UsageBuilder {

  val OPTIONS_PAN = 20
  var builder = new StringBuilder

  def field(field : Field[Any]) = {
    val name = field.name
    val description = field.description

    val required = isRequired(field.options)
    val shortOpt = shortOption(field.options)
    val default = defaultValue(field.options)

    builder.append(formatField(name, description, required, shortOpt, default))
  }

  def formatField(name : String, descritpion : String, required : Boolean, shortOpt : String, default : String) = {
    // align the description to OPTIONS_PAN spaces.
    var line = "  "

    if (shortOpt.length > 0)
      line += shortOpt + ", "

    line += "--" + name

    var offset = line.length

    // Prefixes of OPTIONS_PAN characters or more move the description to its own line, padded with
    // the full OPTIONS_PAN spaces.
    if (offset >= OPTIONS_PAN) {
      offset = 0
      line += "\n"
    }

    // "  -v, --verbose" is 15 characters, so 5 spaces pad the description out to column 20.
    line += " " * (OPTIONS_PAN  - offset)
    line += descritpion
    if (required) line += " (required)"
    if (default.length > 0) line += " (default: " + default + ")"

    line += "\n"

    line
  }

  def defaultValue(opts : List[FieldOption[Any]]) = {
    // Only the first Default option is used; an empty result means no "(default: ...)" suffix.
    opts.find(v => v.isInstanceOf[Default[_]]).map(_.asInstanceOf[Default[_]].value.toString).getOrElse("")
  }

  def isRequired(opts : List[FieldOption[Any]]) = {
    opts.find(v => v.isInstanceOf[Required[_]]).isDefined
  }

  def shortOption(opts : List[FieldOption[Any]]) = {
    // Gives "-" plus the name, or "" so that formatField leaves out the short form.
    opts.find(v => v.isInstanceOf[ShortName[_]]).map("-" + _.asInstanceOf[ShortName[_]].name).getOrElse("")
  }

  def buildString() = {
    "Options:\n" + builder.toString()
  }
}
