package phd.sr.external.ccl
import scala.io.{Codec, Source}
import scala.xml._
import mivirex.core.utils.xml._
import java.io.InputStream

class CCLFile(is: InputStream) extends Traversable[CCLSentence] {
	
	
	
	/* (non-Javadoc)
	 * @see scala.collection.Traversable#foreach(scala.Function1)
	 */
	override def foreach[U](f: CCLSentence => U): Unit = {
		// regexp to capture top-level chunks
		val chunkRegexp = """(?s)<chunk .*?</chunk>""".r
		// read whole file
		val contents = Source.fromInputStream(is)(Codec.UTF8).mkString
		// Each non-greedy chunk match is parsed as standalone XML, so one chunk must be
		// well-formed alone.
		chunkRegexp.findAllIn(contents).foreach(x => {
			val input = XML.loadString(x)
			(input \\ "sentence").foreach(node => {
				val sent = nodeToCCLSentence(node)
				f(sent)				
			})	
		})		
	}
	
	private def nodeToCCLSentence(node: Node): CCLSentence = {
		val toks = (node \\ "tok").zipWithIndex.map(tokIdx => {

			val (tok, index) = (tokIdx._1, tokIdx._2)
			val orth = (tok \\ "orth").text
			// base and ctag come only from the lex with disamb 1; head throws if none is marked.
			val lex = (tok \\ "lex").filter(_.get("disamb", "0") == "1").head
			// possible NP chunk node
			val npChunkNode = (tok \\ "ann").filter(_.get("chan") == "chunk_np").headOption
			// possible VP chunk node 
			val vpChunkNode = (tok \\ "ann").filter(_.get("chan") == "chunk_vp").headOption
			(orth, lex, npChunkNode, vpChunkNode, index)
		})
		
		// tokens of the same NP chunk share a key; tokens outside any NP chunk get ""
		def grouper(s: (String, Node, Option[Node], Option[Node], Int)): String = {
			val npGroup = s._3.map(_.text).getOrElse("")
			// Key "" only for value "0"; tokens lacking a chunk_np annotation all share key "NP-".
			if (npGroup == "0") "" else "NP-%s".format(npGroup)
		}
		
		// group according to the grouper function
		val groups = toks.groupBy(grouper).filter(_._1 != "")
			.flatMap(x => tuplesToCCLGroup(x._2))
		
		// groupBy yields no order, so sorting by head index keeps group order stable.
		CCLSentence(groups.toArray.sortBy(_.semanticHead.index), toks.map(tupleToWord(_)).toArray)
		
	}
	
	private def tupleToWord(tuple: (String, Node, Option[Node], Option[Node], Int)): CCLWord = {
		val base = (tuple._2 \\ "base").text
		val ctag = (tuple._2 \\ "ctag").text
		CCLWord(tuple._5, tuple._1, base, ctag)
	}
	
	/**
	 * None when no token is marked as head, and the flatMap then drops that group.
	 */
	private def tuplesToCCLGroup(seq: Seq[(String, Node, Option[Node], Option[Node], Int)]): Option[CCLGroup] = {
		def findSemanticHead(seq: Seq[(String, Node, Option[Node], Option[Node], Int)]): Option[(String, Node, Option[Node], Option[Node], Int)] = {
			// first look for an NP head
			seq.filter(p => p._3.map(_.get("head", "0")).getOrElse("0") == "1").headOption
				// then for a VP head
				.orElse(seq.filter(p => p._4.map(_.get("head", "0")).getOrElse("0") == "1").headOption)
		}
		
		// get semantic head
		val semHead = findSemanticHead(seq)
		// then map each word
		semHead.map(head => CCLGroup(tupleToWord(head), seq.map(tupleToWord(_)).toArray))
	}

}
