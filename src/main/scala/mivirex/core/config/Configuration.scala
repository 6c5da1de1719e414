/*
 * Parses command-line tokens into typed configuration values. A Configuration subclass calls Field
 * in its constructor for each setting. Each call looks for "--name" or "-short" among the tokens
 * not yet used, removes the tokens it takes, converts the text through the implicit
 * SupportedFieldType, runs the option checks and returns the found value or a default.
 * Configuration.parse builds the subclass by reflection, then rejects any tokens left over. On
 * failure it prints the error and a usage text from a second, unchecked instance, then exits.
 */
package mivirex.core

import scala.reflect.Manifest
import scala.collection.mutable.ListBuffer

package object config {
  trait OptionBuilder
  
  case class Field[+T](name: String, description: String, options: List[FieldOption[T]])
  
  trait SupportedFieldType[T] {
    def default: T
    def fromString(s: String): T
  }
  
  implicit object BooleanFieldType extends SupportedFieldType[Boolean] {
    def default = true
    /**
     * Case-insensitive: only "yes" or "true" give true, and any other text gives false.
     */
    def fromString(s: String) = s.toLowerCase == "yes" || s.toLowerCase == "true"
  }
  
  implicit object StringFieldType extends SupportedFieldType[String] {
    def default = ""
    def fromString(s: String) = s
  }
  
  implicit object IntValFieldType extends SupportedFieldType[Int] {
    def default = 0
    /**
     * Non-numeric text throws NumberFormatException inside the subclass constructor, which parse
     * then receives wrapped.
     */
    def fromString(s: String) = Integer.parseInt(s)
  }
  
  implicit object DoubleValFieldType extends SupportedFieldType[Double] {
    def default = 0.0
    def fromString(s: String) = java.lang.Double.parseDouble(s)
  }
  
  implicit object FloatValFieldType extends SupportedFieldType[Float] {
    def default = 0.0f
    def fromString(s: String) = java.lang.Float.parseFloat(s)
  }
  
  abstract class FieldOption[+T] {
    def identity: OptionBuilder
    /**
     * Does nothing by default, and Required is the only option shown that overrides it.
     */
    def checkOptionValue[U >: T](name: String, v: Option[U]) = {}
  } 
  
  class Required[T] extends FieldOption[T] {
    def identity = RequiredType
    /**
     * Sees only a value found on the command line, so a Default option does not satisfy Required.
     */
    override def checkOptionValue[U >: T](name: String, v: Option[U]) = if (v == None) throw new MissingArgumentException(name)
  }
  object RequiredType extends OptionBuilder
  /**
   * Returns Required[Nothing], which fits FieldOption[T] for any T because FieldOption is
   * covariant.
   */
  def Required[T] = new Required[Nothing]
  
  class Default[T](val value: T) extends FieldOption[T] {
    def identity = Default
  }
  object Default extends OptionBuilder {
    def apply[T](t: T) = new Default[T](t)
  }
  
  class ShortName[T](val name: String) extends FieldOption[T] {
    def value = None
    def identity = ShortName
  }
  object ShortName extends OptionBuilder {
    def apply[T](shortName: String) = new ShortName[Nothing](shortName)
  }
  
  class ConfigurationException(m: String) extends Exception(m) {}
  class MissingArgumentException(fieldName: String) extends ConfigurationException("") {
    override def getMessage = "Missing required argument: " + fieldName
  }
  class UnmatchedArgumentsException(args: List[String]) extends ConfigurationException("") {
    override def getMessage = "Too many arguments left: " + args.mkString(", ")
  }
  
  abstract class ConfigurationParameters
  case class Arguments(args: Array[String]) extends ConfigurationParameters
  case object SkipInitialization extends ConfigurationParameters
  implicit def arrayAsArguments(args: Array[String]) = Arguments(args)
  
  class Configuration(op: ConfigurationParameters) {
    def this(args: Array[String]) = this(Arguments(args))
    
    /**
     * Each Field call prepends to this list, so the newest field comes first.
     */
    var fields = List[Field[Any]]()
    /**
     * Tokens not yet taken by a Field call, which shrinks as matches are removed, so an earlier
     * Field call gets first claim on a token.
     */
    val unmatchedArgs = new ListBuffer[String]()
    /**
     * Set for SkipInitialization, where there are no tokens, so each Field returns its default
     * without running the Required check.
     */
    var skipChecks: Boolean = false
    
    op match {
      case Arguments(args) => unmatchedArgs ++= args
      case SkipInitialization => skipChecks = true
    }
    
    /**
     * T: the type of the field
     * name: name of argument
     * description: brief description for use message
     */
    def Field[T](name: String, description: String, options: FieldOption[T]*)(implicit s: SupportedFieldType[T]): T = {
      val optList = options.toList
      fields ::= new Field(name, description, optList)
      // Options are told apart by comparing identity with the companion objects, not by class.
      val baseValue = (optList.find(_.identity == Default) match {
        case Some(opt) => opt.asInstanceOf[Default[T]].value
        case None => s.default
      })
      val longName = "--%s".format(name)
      val shortName = (options.find(_.identity == ShortName) match {
        case Some(opt) => "-" + opt.asInstanceOf[ShortName[T]].name
        case None => ""
      })
      var index = 0
      var matchedValue: Option[String] = None
      // The index moves forward only on a miss, because the handlers remove matched tokens in
      // place, and the loop stops at the first match.
      while (index < unmatchedArgs.length && matchedValue == None) {
        val arg = unmatchedArgs(index).trim
        
        // The name must end at "=" or at the token's end, so "--corpus" does not take "--corpus-path".
        if (arg.startsWith(longName) && arg.substring(longName.length).trim.headOption.forall(_ == '=')) {
          matchedValue = Some(handleLongName(index, longName))
        } else {
          if (shortName.length > 0 && arg == shortName) {
            matchedValue = Some(handleShortName(index, shortName))
          } else {
            index += 1
          }
        }
      }
      // Conversion happens before the checks, so a parse error is thrown ahead of any Required
      // failure.
      val convertedMatchedValue = matchedValue.map(s.fromString)
      if (!skipChecks) {
        for (opt <- optList) {
          opt.checkOptionValue(name, convertedMatchedValue)
        }
      }
      convertedMatchedValue.getOrElse(baseValue)
    }
    
    // Consumes "--name=value", "--name =value", "--name= value" or "--name = value" starting at i
    private[this] def handleLongName(i: Int, name: String): String = {
      // Example "--port=80": the rest is "=80", which gives "80" and removes one token. Tokens
      // "--port", "=", "80": the rest is "", then "=", whose value is empty, so all three tokens
      // are removed and "80" is returned.
      var equalSign = unmatchedArgs(i).trim.substring(name.length()).trim
      if (!equalSign.contains("=")) {
        unmatchedArgs.remove(i)
        if (unmatchedArgs.length > i) {
          equalSign = unmatchedArgs(i).trim
        } else {
          throw new MissingArgumentException(name)
        }
      }
      if (equalSign.contains("=")) {
        var value = equalSign.substring(equalSign.indexOf("=") + 1).trim
        if (value.length == 0) {
          unmatchedArgs.remove(i)
          if (unmatchedArgs.length > i) {
            value = unmatchedArgs(i).trim
          } else {
            throw new MissingArgumentException(name)
          }
        }
        unmatchedArgs.remove(i)
        value
      } else {
        // A following token with no "=" (as in "--port 80") throws, and the message names the full
        // "--port".
        throw new MissingArgumentException(name)
      }
    }
    
    // Consumes "-n value" starting at i
    private[this] def handleShortName(i: Int, name: String): String = {
      // There must be a value token after the flag, and both the flag and its value are removed.
      if (unmatchedArgs.length > i + 1) {
        unmatchedArgs.remove(i)
        unmatchedArgs.remove(i).trim
      } else {
        throw new MissingArgumentException(name)
      }
    }
    
    /**
     * Must run after every Field call, since any token still here matched no field.
     */
    def parsePositionalArguments() {
      if (unmatchedArgs.length > 0) {
        throw new UnmatchedArgumentsException(unmatchedArgs.toList)        
      }
    }
    
    def usage(): String = {
      val usageBuilder = new UsageBuilder()
      for (u <- fields) {
        usageBuilder.field(u)
      }
      usageBuilder.buildString()
    }
  }
  
  object Configuration {
    /**
     * getConstructor needs T to have a public constructor that takes ConfigurationParameters.
     */
    def parse[T <: Configuration](args: Array[String])(implicit m: Manifest[T]): T = {
      try {
        val config = buildConfiguration(m, Arguments(args))
        config.parsePositionalArguments
        config
      } catch {
        // The subclass constructor runs through reflection, so any exception from its Field calls
        // arrives wrapped here, with the real error as the cause; leftover arguments throw directly.
        case e @ (_: java.lang.reflect.InvocationTargetException | _: UnmatchedArgumentsException) => {
          println(Option(e.getCause).getOrElse(e).getMessage)
          // A fresh instance with checks skipped yields the registered field list without failing
          // again.
          val config = buildConfiguration(m, SkipInitialization)
          println(config.usage)
          System.exit(-1)
          // Normally never reached after System.exit, but it gives this branch the type Nothing so
          // the method still returns T.
          throw new Exception()
        }
      }
    }
    
    private[this] def buildConfiguration[T](m: Manifest[T], args: ConfigurationParameters): T = {
      val constructor = m.erasure.getConstructor(classOf[ConfigurationParameters])
      constructor.newInstance(args).asInstanceOf[T]
    }
  }
}
