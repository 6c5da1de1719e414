/*
 * Builds the PLWordnet resource and its WordsIndex, either from a serialized cache file or by
 * parsing a plWordNet XML dump. run reads the cache when the file exists and falls back to XML
 * only on InvalidClassException, and it lets other load errors propagate. XML loading adds noun
 * lemmas to a fresh WordsIndex and turns synset membership and one relation type into forward and
 * inverse integer maps. The index is bound in the service context before the PLWordnet is
 * returned.
 */
package phd.sr.external.plwn

import mivirex.core.soa._

import scala.xml._
import java.io._

import phd.sr._
import phd.sr.data._
import phd.sr.data.synset._
import phd.sr.data.matrices._

import scala.language.existentials

import mivirex.core.utils.xml._

import types._

class PLWordnetProvider(
  ctx: ServiceContext,
  xmlSource: Option[InputStream],
  cacheFile: Option[File]
) extends Service(ctx) {
  provides[WordsIndex]
  provides[PLWordnet]

  def run() = {
    val (model, index) = if (cacheFile.isDefined && cacheFile.get.exists) {
      try {
        loadResourceFromCacheFile()
      } catch {
        // Only a class-version mismatch falls back to XML; a missing field, an IO error or a
        // ClassCastException still fails run.
        case e: InvalidClassException =>
          println("Failed to load from cache: " + e)
          tryLoadFromXml()
      }
    } else { // don't use cache
      tryLoadFromXml()
    }

    ctx.bindAs(index)
    new PLWordnet(model, index)
  }

  def tryLoadFromXml(): (PLWordnetModel, WordsIndex) = {
    val wordsIndex = new WordsIndex()
    val model = loadResourceFromXML(wordsIndex)
    (model, wordsIndex)
  }

  def loadResourceFromCacheFile(): (PLWordnetModel, WordsIndex) = {
    val ios = new ObjectInputStream(new FileInputStream(cacheFile.get))
    // The cast checks only the Tuple2 class, because generic type arguments are erased; the
    // finally closes the stream even when reading fails.
    val modelIndexPair = try ios
      .readObject()
      .asInstanceOf[Tuple2[PLWordnetModel, WordsIndex]] finally ios.close()

    println(s"PLWordnet -- Loaded from cache!: $cacheFile")
    modelIndexPair
  }

  def loadResourceFromXML(index: WordsIndex): PLWordnetModel = {

    val HYPONYMY_RELATION = "11"

    @inline def extractSynset(node: Node) = {
      val synsetId = node.get("id").toInt
      (node \\ "unit-id").map(x => (synsetId, x.text.toInt))
    }

    @inline def extractRelations(root: Node, relation: String) = {
      val nodes = (root \\ "synsetrelations")
        .filter(_.get("relation") == relation)

      // Each relation becomes a (parent, child) pair, so the forward map is keyed by parent.
      nodes.map(x => (x.get("parent").toInt, x.get("child").toInt))
    }

    @inline def dictionarize(s: Seq[(Int, Int)]): Map[Int, Array[Int]] = {
      // Seq((1,7),(1,8),(2,9)) becomes Map(1 -> Array(7,8), 2 -> Array(9)); map(identity) turns
      // the lazy mapValues view into a strict map.
      s.groupBy(_._1).mapValues(_.map(_._2).toArray).map(identity)
    }

    val xmlStream = xmlSource.getOrElse {
      getClass.getResourceAsStream("/data/plwordnet/plwordnet_2_0.xml")
    }
    // external entities and DTDs are not loaded
    val parserFactory = javax.xml.parsers.SAXParserFactory.newInstance()
    parserFactory.setNamespaceAware(false)
    parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
    parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
    parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
    val xmlRoot = XML.withSAXParser(parserFactory.newSAXParser()).load(xmlStream)

    // based on provided XML file retrieve the lexical units
    // that are nouns and return the pairs:
    //  - lemma ID => lexical unit ID
    val lexicalUnits = (xmlRoot \\ "lexical-unit")
      .filter(_.get("pos") == "rzeczownik")
      .map(x => (index.index(x.get("name")), x.get("id").toInt))
    // If a lexical unit ID repeats, toMap keeps the lemma of the last occurrence.
    val lexicalUnitToLemma = lexicalUnits.map(_.swap).toMap
    val lemmaToLexicalUnit = dictionarize(lexicalUnits)

    // Synset membership is not filtered by part of speech, so these maps can hold units that are
    // absent from lexicalUnitToLemma.
    val synsetsPairs = (xmlRoot \\ "synset").flatMap(extractSynset)
    val synsetToLexicalUnits = dictionarize(synsetsPairs)
    val lexicalUnitToSynset = dictionarize(synsetsPairs.map(_.swap))

    val hyponymPairs = extractRelations(xmlRoot, HYPONYMY_RELATION)
    val hyponyms = dictionarize(hyponymPairs)
    // Swapping the pairs keys the map by child, giving child -> parents.
    val hypernyms = dictionarize(hyponymPairs.map(_.swap))

    PLWordnetModel(
      lexicalUnitToLemma,
      lemmaToLexicalUnit,
      synsetToLexicalUnits,
      lexicalUnitToSynset,
      hyponyms,
      hypernyms
    )
  }
}
