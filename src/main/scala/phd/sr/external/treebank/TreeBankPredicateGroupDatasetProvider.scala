/*
 * Reads a tab-separated dependency treebank and turns each predicate paired with a directly
 * dependent noun or preposition into a PredicateGroupInstance of word indices. run collects token
 * rows into sentenceMapping, keyed by token id, until a blank line. It then passes that sentence
 * to mappingToInstances, which finds the predicates and their dependents and calls buildInstance
 * for each pair.
 */
package phd.sr.external.treebank

import java.io.InputStream

import mivirex.core.soa.{Service, ServiceContext}
import phd.sr.data.{PredicateGroupInstance, WordsIndex}
import phd.sr.external.tei.TEITagset

import scala.collection.mutable.ArrayBuffer
import scala.io.Source
import TreeBankFormat._

class TreeBankPredicateGroupDatasetProvider(ctx : ServiceContext,
                                            sourceStream : Option[InputStream]) extends Service(ctx) {

  requires[WordsIndex]
  provides[TreeBankPredicateGroupDataset]

  def run(index : WordsIndex) : TreeBankPredicateGroupDataset = {
    val stream = sourceStream match {
      // With no stream supplied, the resource bundled on the classpath is read.
      case None => getClass.getResourceAsStream("/data/treebank/Skladnica-zaleznosciowa-0.5.conll")
      case Some(x) => x
    }

    val source = Source.fromInputStream(stream)(scala.io.Codec.UTF8)
    val sentenceMapping = collection.mutable.Map[String, Array[String]]()
    val allPairs = new ArrayBuffer[PredicateGroupInstance]

    // a blank line ends a sentence
    source.getLines().foreach(line =>
      if (line.trim.isEmpty) {
        val sentencePairs = mappingToInstances(index, sentenceMapping)
        allPairs ++= sentencePairs
        sentenceMapping.clear()
      } else {
        val parts = line.split("\t")
        val idx = parts(WORD_ID)
        // A repeated token id within one sentence overwrites the earlier row.
        sentenceMapping(idx) = parts
      }
    )
    source.close()

    // Flushes a last sentence that has no blank line after it.
    if (!sentenceMapping.isEmpty)
      allPairs ++= mappingToInstances(index, sentenceMapping)

    new TreeBankPredicateGroupDataset(allPairs.toArray)
  }

  def parentPredicateFilter(p: Array[String])(item: Array[String]) = {
    // Only direct dependents of p whose tag is exactly subst or prep pass.
    item(PARENT_ID) == p(WORD_ID) && List("subst", "prep").contains(item(POS))
  }

  def mappingToInstances(index: WordsIndex, mapping: collection.Map[String, Array[String]]) = {
    val predicates = mapping.valuesIterator.filter(p => TEITagset.isPredicate(p(POS)))

    // The result is a lazy iterator over mapping, so run must consume it with ++= before clearing
    // the map.
    predicates.flatMap(ss =>
      mapping.valuesIterator.filter(parentPredicateFilter(ss)).map(buildInstance(index, mapping, ss))
    )
  }

  def buildInstance(index: WordsIndex, mapping: collection.Map[String, Array[String]], predicate: Array[String])(item: Array[String]) = {
    // If any token attached to the predicate has relation refl, " się" is appended to both the
    // lemma and the orth form.
    val hasReflexiveSie = mapping.values.filter(i => i(PARENT_ID) == predicate(WORD_ID) && i(REL_TYPE) == "refl").size > 0

    val predicateLemma = predicate(WORD_LEMMA) + (if (hasReflexiveSie) " się" else "")
    val predicateOrth = predicate(WORD_ORTH) + (if (hasReflexiveSie) " się" else "")

    // first word whose parent is the given word
    def locateSemanticHeadForPP(idx : String) = {
      // This throws if the preposition has no dependent; with several dependents, map iteration
      // order picks one.
      mapping.values.filter(x => x(PARENT_ID) == idx).head
    }

    val (groupType, semanticHead) =
      // A subst item gives "NG-" plus its case and is its own head. A prep item with lemma "w"
      // gives "PrepNG-w-" plus its case, and its dependent supplies the head words.
      if (item(POS) == "subst")
        (
          "NG-%s".format(TEITagset.getCase(item(POS), item(MORPH), '|')),
          item
        )
      else {
        val head = locateSemanticHeadForPP(item(WORD_ID))
        val group = "PrepNG-%s-%s".
          format(item(WORD_LEMMA), TEITagset.getCase(item(POS), item(MORPH), '|'))

        (group, head)
      }

    val positive = 1.0f

    PredicateGroupInstance(
      index.index(predicateLemma),
      index.index(predicateOrth),
      index.index(semanticHead(WORD_LEMMA)),
      index.index(semanticHead(WORD_ORTH)),
      index.index(groupType),
      positive
    )
  }
}
