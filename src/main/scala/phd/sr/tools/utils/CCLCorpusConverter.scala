/*
 * Reads a CCL corpus sentence by sentence and, for every group in it, asks CCLPredicateAssigner
 * for a predicate word tied to the group's semantic head. Only groups that get a predicate produce
 * output. Each of those becomes one tab-separated line of five columns: predicate base and orth,
 * head base and orth, then a group-type label. The writer is flushed and closed in the finally
 * block even when reading fails part way.
 */
package phd.sr.tools.utils

import java.io.FileOutputStream
import java.io.PrintWriter

import mivirex.core.config.Configuration
import phd.sr.external.ccl.CCLCorpus
import phd.sr.external.ccl.CCLGroup
import phd.sr.external.ccl.CCLPredicateAssigner
import phd.sr.external.tei.TEITagset

object CCLCorpusConverter {

  class AppConfiguration(args : mivirex.core.config.ConfigurationParameters)
      extends Configuration(args) {
    import mivirex.core.config.Default
    import mivirex.core.config.ShortName
    import mivirex.core.config.files.FileFieldType 

    val corpusDir: java.io.File = Field(
        "corpus",
        "TEI Corpus",
        Default(new java.io.File("/Users/user/Downloads/ccl/part.xml"))
    )
    
    val outputFile: java.io.File = Field(
        "output",
        "Output file",
        Default(new java.io.File("/Users/user/tmp.corpus")),ShortName("o")
    )
    
  }
  
  /**
   * Transforms CCL corpus into internal format.
   */
  def main(args: Array[String]) {
    val config = Configuration.parse[AppConfiguration](args)
    
    val corpus = new CCLCorpus(config.corpusDir)
    val output = new PrintWriter(new FileOutputStream(config.outputFile))
    
    // A group with no assigned predicate is skipped silently, so the output can hold fewer lines
    // than there are groups.
    try for(sent <- corpus) {
      for(group <- sent.groups) {
        val predicate =
            CCLPredicateAssigner.assign(group.semanticHead, sent)
        val groupType = formatGroupType(group)
        if(predicate.isDefined) {
          val columns = Seq(
              predicate.get.base, predicate.get.orth,
              group.semanticHead.base, group.semanticHead.orth,
              groupType
          ).map(clearString)
          output.write("%s\t%s\t%s\t%s\t%s\n".format(columns:_*))
        }
      }
    } finally {
      output.flush()
      output.close()
    }
  }
    
  private def clearString(s : String): String = {
    // Tabs inside a field would split one column into two, so each tab becomes a space; for
    // example "a\tb" is written as "a b".
    s.replaceAll("\t", " ") 
  }
    
  private def formatGroupType(group : CCLGroup) : String = {
    
    // first preposition among the group's words, if any
    def findPreposition(group : CCLGroup) =
      // A word counts as a preposition when its ctag starts with "prep", and the first such word
      // in the group's word order is used.
      group.words.filter(_.ctag.startsWith("prep")).headOption
    
    val semHead = group.semanticHead
    val semHeadCase = TEITagset.getCase(semHead.ctag)
    val preposition = findPreposition(group)
    
    // If getCase gave "gen" for the head, a group without a preposition is labelled "NG-gen". With
    // the preposition "w" whose case is "loc", the label is "PrepNG-w-loc", and the head's own
    // case is left out.
    if(preposition.isEmpty) {
      "NG-%s".format(semHeadCase)
    } else {
      val syntHead = preposition.get
      "PrepNG-%s-%s".format(
          syntHead.orth,
          TEITagset.getCase(syntHead.ctag))
    }
  }
}
