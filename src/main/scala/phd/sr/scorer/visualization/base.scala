/*
 * Draws WordNet synset graphs for one predicate and group type, with a score label on each vertex.
 * A traversal built at construction marks a node as significant when its own score passes the
 * threshold or any child is marked, so the marked set also holds the ancestors of high-scoring
 * nodes. buildGraph draws that marked set with hypernym edges. buildGraphForWord instead draws a
 * word's synsets and everything above them, and can add their direct hyponyms. The save overloads
 * write DOT files and convertToPNG renders them.
 */
package phd.sr.scorer.visualization

import java.io.File

import mivirex.core.soa.Resource
import mivirex.core.visualization.{Graph, GraphvizDrawer, Vertex}
import phd.sr.base.{PredicatesLimiter, WordNetNodeVisitor, WordNetTraverser}
import phd.sr.counts.BaseCounts
import phd.sr.data._
import phd.sr.data.PredicateGroupDataset._
import phd.sr.external.plwn.PLWordnet
import phd.sr.external.plwn.types.Synset

import scala.collection.mutable

class Graphs[T] extends Resource {

}

class SignificantNodesVisitor[T](
  scores:PredicateGroupCounter[T],
  f:T => Float,
  significance: Float
) extends WordNetNodeVisitor[Boolean] {
  override def visit(wordnet: PLWordnet, node: PredicateGroupKey, children: Map[Synset, Boolean]): Boolean = {
    // A node with no score counts as 0, and the comparison is strict: with significance 0.5, a
    // score of 0.7 marks the node, but 0.5 only does so if some child is marked.
    scores.get(node).map(f).getOrElse(0.0f) > significance || children.values.exists(identity)
  }
}

class VisualizationCommons[T](
                             wordnet:PLWordnet,
                             baseCounts: BaseCounts,
                             counts:PredicateGroupCounter[T],
                             limiter:PredicatesLimiter,
                              index: WordsIndex,
                             significanceFunction: T => Float,
                             significance:Float
                             )(implicit t: Manifest[T]) {

  /**
   * Runs the whole traversal once, eagerly, when the object is created, and every later call reads
   * this one result.
   */
  val significantCounter = new WordNetTraverser(
    wordnet,
    baseCounts,
    limiter,
    new SignificantNodesVisitor[T](counts, significanceFunction, significance)
  ).traverse()

  def significantNodes(predicate: PredicateLemma, groupType: GroupType)= {
    // Keeps only nodes the visitor marked true, dropping those marked false.
    significantCounter.forPredicateGroupType(predicate, groupType).collect {case (node, true) => node }
  }

  type VertexVisitor[T] = (Vertex[T], T) => Unit

  def buildGraph(graph:Graph[Synset], predicate: PredicateLemma, groupType: GroupType)(visitor:VertexVisitor[Synset]) {
      val localCounts = counts.forPredicateGroupType(predicate, groupType)
      val nodesSubset = significantNodes(predicate, groupType)
      nodesSubset.foreach { node =>
        val v = graph.vertex(node)
        // The label is the synset text plus its score to two decimals, for example "x: 0.73", or
        // 0.00 when the node has no count.
        v.label("%s: %.2f".format(wordnet.synsetAsString(node), localCounts.get(node).map(significanceFunction).getOrElse(0.0)))
        visitor(v, node)
        // Each node gets an edge from every direct hypernym, pointing from parent to child.
        val edges = wordnet.directHypernyms(node)
        edges.foreach { from =>
          graph.edge(from, node)
        }
      }

  }

  def buildGraphForWord(
    graph:Graph[Synset],
    predicate: PredicateLemma, groupType: GroupType,
    word: GroupSemanticHeadLemma,
    addChildren:Boolean = false
  )(
    visitor:VertexVisitor[Synset]
  ) {
    val wordSynsets = wordnet.synsets(word)
    val visited = mutable.Set[Synset]()

	val nodesSubset = significantCounter.forPredicateGroupType(predicate, groupType)
	val localCounts = counts.forPredicateGroupType(predicate, groupType)

	println((word, index.getWordOrElse(word, "<unknown>")))
    println(wordSynsets)
    
    // Adds each unvisited direct hyponym as a labelled vertex under its parent. Because it marks
    // them visited, a child shared by two parents is drawn once, with only the first edge.
    def processNodeToAddChildren(node:Synset) {
      wordnet.directHyponyms(node).withFilter( child =>  ! (visited contains child)).foreach { child =>
        visited += child
        val v = graph.vertex(child)
        v.label("%s: %.2f".format(wordnet.synsetAsString(child), localCounts.get(child).map(significanceFunction).getOrElse(0.0)))
        visitor(v, child)
        graph.edge(node, child)
      }
    }

    // Walks up the hypernym hierarchy from the given synsets, adding each unvisited node once
    def processNodes(synsets:TraversableOnce[Synset]) {
      // Checking visited before recursing stops a hypernym reached by two paths from being
      // labelled or walked a second time. The recursion depth follows the depth of the hierarchy.
      synsets.withFilter(node => ! (visited contains node)).foreach { node =>
          visited += node
          val v = graph.vertex(node)
          v.label("%s: %.2f".format(wordnet.synsetAsString(node), localCounts.get(node).map(significanceFunction).getOrElse(0.0)))
          visitor(v, node)
          val edges = wordnet.directHypernyms(node)
          edges.foreach { from => graph.edge(from, node) }
          processNodes(edges)
      }
    }


    processNodes(wordSynsets)
    // The children come after the whole walk up, so none is taken for a node still to be walked.
    if (addChildren) visited.toList.foreach(processNodeToAddChildren)

  }

  def save(graph:Graph[Synset], outputFile:File) {
      GraphvizDrawer.saveGraph(outputFile, graph)
  }

  def save(outputPath:File, predicate: PredicateLemma, groupType: GroupType, graph:Graph[Synset]) {
    val predicateLemma = index.word(predicate)
    val groupTypeName = index.getWordOrElse(groupType, "WTF?")

    // The file is named after the predicate and group type, so outputPath /out with the names
    // "run" and "subj" gives /out/run-subj.dot.
    save(graph, new File("%s/%s-%s.dot".format(outputPath.getAbsolutePath, predicateLemma, groupTypeName)))
  }

  def convertToPNG(src:File, dest:File) {
    // Renders the DOT file to PNG with the Graphviz dot binary
    Runtime.getRuntime.exec(Array("/usr/local/bin/dot", "-Tpng", src.getAbsolutePath, "-o", dest.getAbsolutePath)).waitFor()
  }
}
