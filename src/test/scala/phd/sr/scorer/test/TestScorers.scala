/*
 * Unit-tests several scorers, visitors and a classifier on small hand-built counts. All the tests
 * share one wordnet. That wordnet is loaded by running PLWordnetProvider at construction, which
 * also makes the WordsIndex available in the context. Keys are built as
 * PredicateGroupKey(predicate, group type, synset), and each expected value follows from the
 * numbers given.
 */
package phd.sr.scorer.test

import org.scalatest._
import org.scalatest.matchers.ShouldMatchers._

import mivirex.core.soa.ServiceContext
import mivirex.core.visualization.Graph
import phd.sr.base.PredicatesLimiter
import phd.sr.counts.{BaseCounts, HitsCounter, WordNetTreeSize}
import phd.sr.data.{PredicateGroupCounter, PredicateGroupInstance, PredicateGroupKey, WordsIndex}
import phd.sr.external.plwn.PLWordnetProvider
import phd.sr.scorer._
import phd.sr.scorer.pd.TreeCutBasedClassifier
import phd.sr.scorer.visualization.VisualizationCommons
import phd.sr.tools.utils.common

class TestScorers extends FlatSpec {
  val context = new ServiceContext
  val wordnet = new PLWordnetProvider(context, None, None).run()
  /**
   * The `.get` throws if running the wordnet provider did not register a WordsIndex. For that
   * reason this line comes after `run()`.
   */
  val index = context.resource[WordsIndex].get

  "ClarkWeirNodeVisitor" should "sum a finite log-likelihood statistic when a child has no count" in {
    val visitor = new ClarkWeirNodeVisitor(new SumVisitor(new BaseCounts, 1.0), true)
    val data = visitor.visit(wordnet, PredicateGroupKey(1, 2, 3),
      Map(10 -> ChiSquareScorerData(0f, 2f, 4f, 0f), 11 -> ChiSquareScorerData(0f, 0f, 4f, 0f)))
    // 2·2·ln(2/1) + 2·2·ln(2/3) + 2·4·ln(4/3); the child never seen with the predicate adds 0
    data.chisq should be (3.452f +- 0.001f)
  }

  "ScaledSimpleRatioWithScaledTreeSize" should "divide by the scaled tree size" in {
    val scorer = new ExperimentalScorer[common.C](new ServiceContext, 0.9) with ScaledSimpleRatioWithScaledTreeSize
    val tree = WordNetTreeSize(Map(3 -> 3), Map(3 -> 2.0), 3)
    // The expected 3.0 is 6.0 divided by the scaled size 2.0 that the tree maps to synset 3, the
    // key's synset.
    scorer.function(PredicateGroupKey(1, 2, 3), Map(), 0.0, 6.0, 3.0, tree).score should equal (3.0)
  }

  "TreeCutBasedClassifier" should "choose the best scored synset on the cut" in {
    val counts = new BaseCounts
    // Marks 9 as a root sense. The cut below is stored under key (1, 2, 9), so the classifier
    // reads it under that root.
    counts.rootSenses += 9
    counts.totalScores(PredicateGroupKey(1, 2, 5)) = 3f
    counts.totalScores(PredicateGroupKey(1, 2, 6)) = 1f
    val cut = new PredicateGroupCounter[Array[TreeCut]]
    cut(PredicateGroupKey(1, 2, 9)) = Array(TreeCut(3f, 1f, Node(5)), TreeCut(1f, 1f, Node(6)))
    // Synset 5 wins with score 3, and 0.75 is its score over the sum of both candidates' scores, 3
    // / (3 + 1).
    new TreeCutBasedClassifier(counts, wordnet, WordNetCut(cut)).chooseBestFrom(Array(5, 6), 1, 2) should equal ((5, 0.75))
  }

  "SelectionalAssociationScorerVisitor" should "find no association for a synset as common with any predicate" in {
    val counts = new BaseCounts
    val hits = new HitsCounter(counts)
    // predicate 1 takes synset 5 once and predicate 2 three times, counted as BaseCountsProvider does
    for (predicate <- List(1, 2, 2, 2)) {
      val entry = PredicateGroupInstance(predicate, predicate, 4, 4, 7, 1f)
      hits.entry(entry, Array(Array(5)))
      // Each instance is also counted under ANY. This yields 4 instances with synset 5 overall,
      // against 1 of 1 for predicate 1.
      hits.entry(entry.withPredicate(BaseCounts.ANY, BaseCounts.ANY), Array(Array(5)))
    }
    // Synset 5 makes up all of predicate 1's instances and all of the ANY instances. The
    // predicate's distribution thus matches the overall one, which the expected 0 reflects.
    new SelectionalAssociationScorerVisitor(counts).visit(wordnet, PredicateGroupKey(1, 7, 5), Map()) should be (0f +- 0.1f)
  }

  "VisualizationCommons" should "add the children of the word's hypernyms when asked" in {
    val commons = new VisualizationCommons(wordnet, new BaseCounts, new PredicateGroupCounter[Float](0f),
      new PredicatesLimiter(Array()), index, identity[Float], 0f)
    val graph = new Graph[Int]
    // The vertex callback does nothing because only the set of vertices is checked.
    commons.buildGraphForWord(graph, 1, 2, index.index("chleb"), addChildren = true) { (vertex, node) => }
    val path = wordnet.hypernymyPathsForLemma(index.index("chleb")).flatten.toSet
    // The expected vertices are every synset on any hypernymy path of the lemma, plus each such
    // synset's direct hyponyms.
    graph.vertices.keySet should equal (path ++ path.flatMap(wordnet.directHyponyms(_)))
  }
}
