/*
 * Tests the Configuration base class: a subclass declares typed fields with Field, and building it
 * from a command-line array fills each field from its flag or its default. The cases cover
 * defaults, required values, short names, the "=" forms split across tokens, names that prefix
 * other names, File checks, and skipping parsing to build usage text.
 */
package mivirex.core.config.test

import org.scalatest._
import org.scalatest.matchers.ShouldMatchers._
import java.io.File

import mivirex.core.config._
import files._

class TestConfiguration extends FlatSpec {
  "Configuration" should "support fields declaration" in {

    /**
     * field2 is Required, so every args array below must supply it as --field-2 or -f, or
     * construction throws.
     */
    class SampleConfiguration(args: Array[String]) extends Configuration (args) {
      val field1 = Field[String]("field-1", "Field1 description", Default("noname"))
      val field2 = Field[String]("field-2", "Field2 description", Required, ShortName("f"))
      val field3 = Field[Int]("field3", "Field3 description", Default(100))
    }

    // Initialize with required field2
    val config = new SampleConfiguration(Array("--field-2=val"))

    {
      val fields = config.fields
      // Names are sorted first, so the order in which fields comes back does not matter to the
      // check.
      fields.map(_.name).sorted should equal(List[String]("field-1", "field-2", "field3"))

      config.field1 should equal("noname")
      config.field2 should equal("val")
      config.field3 should equal(100)
    }

    // Provide all fields
    {
      // The flag, "=" and value arrive as three tokens, and field3 still becomes the Int 3 rather
      // than the string "3".
      val config = new SampleConfiguration(Array("--field-1=newval", "--field-2=val2", "--field3", "=", "3"))
      config.field1 should equal("newval")
      config.field2 should equal("val2")
      config.field3 should equal(3)
    }

    // Provide space separated argument after "="
    {
      val config = new SampleConfiguration(Array("--field-1=", "newval", "--field-2=val2"))
      config.field1 should equal("newval")
    }

    // Provide space separated argument before "="
    {
      val config = new SampleConfiguration(Array("--field-1", "=", "newval", "--field-2=val2"))
      config.field1 should equal("newval")
    }

    // Provide single dash argument name
    {
      // ShortName("f") makes "-f value" fill field2, while field1 and field3 keep their defaults.
      val config = new SampleConfiguration(Array("-f", "value"))
      config.field2 should equal("value")
    }

    // A field whose name begins another flag's name takes only its own flag
    {
      class PrefixConfiguration(args: Array[String]) extends Configuration(args) {
        val corpus = Field[String]("corpus", "Corpus", Default("none"))
        val corpusPath = Field[String]("corpus-path", "Corpus path", Default("none"))
      }
      // Here "corpus" is a prefix of "corpus-path", yet each flag fills only its own field, giving
      // ("dir", "path").
      val config = new PrefixConfiguration(Array("--corpus-path=path", "--corpus", "=", "dir"))
      (config.corpus, config.corpusPath) should equal(("dir", "path"))
    }

    // None of these three arrays supplies field2, and the last two also give field-1 no value
    // after its flag.
    evaluating { new SampleConfiguration(Array[String]()) } should produce[MissingArgumentException]
    evaluating { new SampleConfiguration(Array("--field-1")) } should produce[MissingArgumentException]
    evaluating { new SampleConfiguration(Array("--field-1=")) } should produce[MissingArgumentException]
  }

  "Files" should "provide java.io.File support for fields" in {
    class SampleConfiguration(args: Array[String]) extends Configuration(args) {
      val existingDirectory = Field[File]("f1", "F1", Required, Directory, MustExist)
    }

    val config = new SampleConfiguration(Array("--f1=/"))
    config.existingDirectory.getAbsolutePath should equal ("/")

    evaluating { new SampleConfiguration(Array("--f1=/not-existing-dir")) } should produce [FileArgumentException]

    evaluating { new SampleConfiguration(Array("--f1=/dev/null")) } should produce [FileArgumentException]
  }

  "Skip initialization" should "allow to initialize configuration without args" in {
    class SampleConfiguration(args: ConfigurationParameters) extends Configuration(args) {
      val field1 = Field[String]("field-1", "Field1 description", Default("noname"))
      val field2 = Field[String]("field-2", "Field2 description", Required, ShortName("f"))
      val field3 = Field[Int]("field3", "Field3 description", Default(100))
    }

    /**
     * With SkipInitialization, construction succeeds even though the Required field2 has no value,
     * so usage can still be built and printed.
     */
    val config = new SampleConfiguration(SkipInitialization)
    val helpString = config.usage
    println(helpString)
  }
}
