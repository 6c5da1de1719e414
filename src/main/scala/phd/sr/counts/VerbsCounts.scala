/*
 * Turns two count files into a VerbsCounts resource: run, given a WordsIndex, maps each line's
 * words through w.index and pairs them with the leading count.
 */
package phd.sr.counts

import mivirex.core.soa.{Resource, Service, ServiceContext}
import java.io.File
import scala.io.Source
import phd.sr.data.WordsIndex

case class VerbsCounts(predicateCounts : Map[Int, Int], predicateGroupCounts : Map[(Int, Int), Int]) extends Resource

class VerbsCountsProvider(c : ServiceContext, countsFile : File, groupCounts : File) extends Service(c) {
  requires[WordsIndex]
  provides[VerbsCounts]

  def run(w : WordsIndex) = VerbsCounts(loadCounts(w), loadGroupCounts(w))

  def loadGroupCounts(w : WordsIndex) =  {
    // Line format: "<count> <word1>\t<word2>"
    def stringToTriple(s: String) = {
      // Limit 2 splits only at the first space, so "5 ab\tcd" yields "5" and "ab\tcd".
      val parts = s.split(" ", 2)
      // A missing tab makes words(1) throw.
      val words = parts(1).split("\t")
      (w.index(words(0)) -> w.index(words(1))) -> parts(0).toInt
    }

    val source = Source.fromFile(groupCounts)
    val dataLines = source.getLines()
    val predicateGroupCountPairs  = dataLines.map(stringToTriple(_))
    // toMap consumes the lazy iterator before finally closes the file; duplicate keys keep the
    // last line's count.
    try predicateGroupCountPairs.toMap finally source.close()
  }

  def loadCounts(w : WordsIndex) = {
    // Line format: "<count> <word>"
    def stringToPair(s: String) = {
      val parts = s.split(" ", 2)
      // A line without a space makes parts(1) throw.
      w.index(parts(1)) -> parts(0).toInt
    }

    val source = Source.fromFile(countsFile)
    val dataLines = source.getLines()
    val predicateCountPairs  = dataLines.map(stringToPair(_))
    try predicateCountPairs.toMap finally source.close()
  }
}
