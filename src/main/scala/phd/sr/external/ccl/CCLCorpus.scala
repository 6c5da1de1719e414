/*
 * Walks a single file, or each entry listed in a directory, printing a numbered progress line per
 * file and passing every sentence parsed by CCLFile to the caller's function. Construction stops
 * the process if the path does not exist.
 */
package phd.sr.external.ccl

import java.io.File
import java.io.FileInputStream

class CCLCorpus(corpus: File) extends Traversable[CCLSentence] {
	
	// A missing path ends the whole JVM with status -1 rather than throwing.
	if (!corpus.exists) {
		println("%s is not a valid directory/file".format(corpus.getPath))
		System.exit(-1)
	}
	
	/* (non-Javadoc)
	 * @see scala.collection.Traversable#foreach(scala.Function1)
	 */
	override def foreach[U](f: CCLSentence => U): Unit = {
		
		val files = if (corpus.isDirectory) corpus.listFiles else Array(corpus)
		
		files.zipWithIndex.foreach(fi => {
			val (input, index) = (fi._1, fi._2)
			println("%d/%d: %s".format(index + 1, files.size, input.getAbsolutePath))
			val stream = new FileInputStream(input)
			val file = new CCLFile(stream)
			// The finally block closes the stream even when parsing or the callback throws.
			try file.foreach(f) finally stream.close()
		})
		
	}
}
