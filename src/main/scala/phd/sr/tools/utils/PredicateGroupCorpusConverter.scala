/*
 * Walks the predicate–group pairs that TEIPredicateGroupReader yields from a TEI corpus directory.
 * It writes one tab-separated line of five columns for each pair: predicate base and orth,
 * semantic-head base and orth, and a group-type label. Unlike a group-by-group filter, every pair
 * the reader yields is written. The group-type label follows the group's declared type rather than
 * a scan of its words. The writer is closed in the finally block even when reading fails.
 */
package phd.sr.tools.utils

import java.io.FileOutputStream
import java.io.PrintWriter

import ipipan.clarin.tei.api.entities.TEIGroup
import mivirex.core.config.Configuration
import phd.sr.external.tei.TEICorpus
import phd.sr.external.tei.TEIPredicateGroupReader
import phd.sr.external.tei.TEITagset
import mivirex.core.config.ConfigurationParameters

/**
 * Transforms TEI corpus into internal format.
 */
object PredicateGroupCorpusConverter {
  
  class AppConfiguration(args : ConfigurationParameters)
      extends Configuration(args) {
    import mivirex.core.config.Default
    import mivirex.core.config.ShortName
    import mivirex.core.config.files.Directory
    import mivirex.core.config.files.FileFieldType 

    /**
     * Directory marks the corpus setting as a folder rather than a single file.
     */
    val corpusDir: java.io.File = Field(
        "corpus",
        "TEI Corpus",
        Directory, Default(new java.io.File("/Users/user/Studies/phd/dane/nkjp"))
    )
    
    val outputFile: java.io.File = Field(
        "output",
        "Output file",
        Default(new java.io.File("/Users/user/Studies/phd/dane/cache/corpus")),ShortName("o")
    )
    
  }

  def main(args: Array[String]) {
    
    val config = Configuration.parse[AppConfiguration](args)
    
    val teiCorpus = new TEICorpus(config.corpusDir)
    val teiPredicateGroupReader = new TEIPredicateGroupReader(teiCorpus)
    val output = new PrintWriter(new FileOutputStream(config.outputFile))
    
    try for(predicateGroup <- teiPredicateGroupReader) {
      val semHead = predicateGroup.group.getSemanticHead.asWord
      val groupType = formatGroupType(predicateGroup.group)

      // The column order must match the five placeholders below and the layout the CCL converter
      // writes.
      val columns = Seq(
          predicateGroup.predicate.getInterpretation.getBase,
          predicateGroup.predicate.getOrth,
          semHead.getInterpretation.getBase,
          semHead.getOrth,
          groupType
      ).map(clearString)

      output.write("%s\t%s\t%s\t%s\t%s\n".format(columns:_*))
    } finally output.close()
  }
  
  /**
   * Replacing tabs with spaces keeps a value such as "a\tb" from adding a sixth column.
   */
  def clearString(s : String): String = {
    s.replaceAll("\t", " ") 
  }
  
  def formatGroupType(group : TEIGroup) : String = {
    
    val semHead = group.getSemanticHead.asWord
    val semHeadCase = TEITagset.getCase(semHead)
    
    // For an "NG" group with head case "nom", the label is "NG-nom". For a "PrepNG" group, the
    // case comes from the syntactic head (the preposition), for example "PrepNG-na-acc". Any other
    // type is labelled "???", and the line is still written.
    if(group.getType == "NG") {
      "NG-%s".format(semHeadCase)
    } else if(group.getType == "PrepNG") {
      val syntHead = group.getSyntacticHead.asWord
      "PrepNG-%s-%s".format(syntHead.getOrth, TEITagset.getCase(syntHead))
    } else {
      "???"
    }
  }
}
