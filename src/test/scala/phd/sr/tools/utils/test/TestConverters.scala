/*
 * Runs the two corpus converters' main methods end to end and checks the tab-separated rows they
 * write. Each row holds lemma, form, head lemma, head form and group type. A shared helper sends
 * each converter's output to a temporary file and reads it back.
 */
package phd.sr.tools.utils.test

import java.io.File
import org.scalatest._
import org.scalatest.matchers.ShouldMatchers._
import scala.io.Source

import phd.sr.tools.utils.{CCLCorpusConverter, PredicateGroupCorpusConverter}

class TestConverters extends FlatSpec {
  /**
   * Returns the output lines. The finally block deletes the temp file even when main or the read
   * throws.
   */
  def convert(main: Array[String] => Unit, corpus: String): List[String] = {
    val output = File.createTempFile("corpus", ".txt")
    try {
      main(Array("--corpus=" + corpus, "-o", output.getPath))
      Source.fromFile(output, "UTF-8").getLines().toList
    } finally output.delete()
  }

  "CCLCorpusConverter" should "write a row for each group with a predicate" in {
    val rows = convert(CCLCorpusConverter.main, "src/test/resources/phd/sr/external/ccl/test/testdata.xml")
    // Checks the total row count of the test XML, and then only its first two rows in order.
    rows.size should equal (19)
    rows.take(2) should equal (List(
      "uwięzić\tuwięzionych\takcja\tAkcja\tNG-nom",
      "uwięzić\tuwięzionych\tziemia\tziemią\tPrepNG-pod-inst"))
  }

  "PredicateGroupCorpusConverter" should "convert an NKJP folder read through the TEI API" in {
    convert(PredicateGroupCorpusConverter.main, "example/nkjp") should equal (List(
      "jeść\tjedzą\tdziecko\tDzieci\tNG-nom",
      "jeść\tjedzą\tzupa\tzupę\tNG-acc",
      "jeść\tjedzą\tkawiarnia\tkawiarni\tPrepNG-w-loc",
      "czytać\tczytał\tstudent\tStudent\tNG-nom",
      "czytać\tczytał\tksiążka\tksiążkę\tNG-acc"))
  }
}
