/*
 * Reads a file holding two Java-serialized objects, a classifier sequence and then a WordsIndex,
 * in that order; the App prints both from classifiers.obj and runs one pick, while readClassifiers
 * returns them as a pair.
 */
package phd.sr.tools.utils

import java.io.{FileInputStream, ObjectInputStream}

import phd.sr.data.WordsIndex
import phd.sr.scorer.pd.{ScoreBasedVerbClassifier, VerbPseudoDisambiguationInstance}

object ReadClassifiersObj extends App {
  val ois = new ObjectInputStream(new FileInputStream("classifiers.obj"))
  val obj = ois.readObject()
  /**
   * Objects come back in the order they were written, so the index must be the second read.
   */
  val wordsIndex = ois.readObject().asInstanceOf[WordsIndex]
  println(obj)
  println(wordsIndex)

  val classifiers = obj.asInstanceOf[Seq[ScoreBasedVerbClassifier]]

  /**
   * Throws IndexOutOfBoundsException if the stored sequence is empty.
   */
  val cls = classifiers(0)
  cls.pick(new VerbPseudoDisambiguationInstance(-1, 1, 2, 3, 4, 5))

  ois.close()
}

object ReadClassifiers {
  def readClassifiers(path: String): (Seq[ScoreBasedVerbClassifier], WordsIndex) = {
    // These start as null so the finally block closes only what was opened.
    var ois: ObjectInputStream = null
    var in: FileInputStream = null

    try {
      in = new FileInputStream(path)
      ois = new ObjectInputStream(in)

      val obj = ois.readObject()
      val wordsIndex = ois.readObject().asInstanceOf[WordsIndex]

      val classifiers = obj.asInstanceOf[Seq[ScoreBasedVerbClassifier]]
      classifiers -> wordsIndex
    } finally {
      // ois is still null if opening the file or reading the stream header threw; then the file
      // alone is closed.
      if (ois ne null) ois.close() else if (in ne null) in.close()
    }
  }
}
