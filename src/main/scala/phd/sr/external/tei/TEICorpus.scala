/*
 * Streams sentences from a corpus directory, reading each subdirectory that contains header.xml
 * through TEI_IO and skipping sentences whose groups fail to load. Construction ends the JVM
 * unless the default encoding is UTF-8 and the path is an existing directory.
 */
package phd.sr.external.tei

import collection.JavaConversions._
import java.io.File
import ipipan.clarin.tei.api.entities.TEISentence
import ipipan.clarin.tei.api.exceptions.TEIException
import ipipan.clarin.tei.api.io.TEI_IO
import mivirex.core.utils._

class TEICorpus(corpus : File) extends Traversable[TEISentence]{
  if(System.getProperty("file.encoding").toUpperCase != "UTF-8") {
    println("Start java with -Dfile.encoding=utf-8. Otherwise, I'm not able to parse NKJP corpus!")
    System.exit(-1)
  }

  if(!corpus.exists() || !corpus.isDirectory){
    println("%s is not a valid directory".format(corpus.getPath))
    System.exit(-1)
  }

  /**
   * Every traversal rereads the directories from disk, since nothing is cached.
   */
  def foreach[U](f : TEISentence => U) : Unit = {
    val tei = TEI_IO.getInstance()

    // Only direct subdirectories are checked, not nested ones.
    for(dir <- corpus.listFiles() if dir.isDirectory && dir.list().contains("header.xml")){
      ignoreExceptions[TEIException] {
        for (sentence <- tei.readFromNKJPDirectory(dir).getAllSentences if hasGroups(sentence))
          f(sentence)
      }
    }
  }

  // a sentence counts only if reading its groups does not fail
  private def hasGroups(s: TEISentence): Boolean = try {s.getAllGroups;true} catch { case _: Exception => false}
}
