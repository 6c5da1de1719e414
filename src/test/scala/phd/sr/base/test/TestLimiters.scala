/*
 * Checks the predicate limiters and corpus filters against the files under example. Every provider
 * is built on one ServiceContext before the ServiceManager computes any resource, and all results
 * are mapped to WordsIndex ids. The kept corpus rows and the treebank filter's verdicts are
 * compared with expectations the test derives itself.
 */
package phd.sr.base.test

import java.io.File
import org.scalatest._
import org.scalatest.matchers.ShouldMatchers._
import scala.io.Source

import mivirex.core.soa.{ServiceContext, ServiceManager}
import phd.sr.base._
import phd.sr.counts.VerbsCountsProvider
import phd.sr.data._
import phd.sr.external.plwn.PLWordnetProvider
import phd.sr.external.treebank.{TreeBankPredicateGroupDataset, TreeBankPredicateGroupDatasetProvider}
import phd.sr.scorer.pd.{PseudoDisambiguationVerbDataset, PseudoDisambiguationVerbDatasetProvider}

class TestLimiters extends FlatSpec {
  "Limiters and filters" should "serve the predicates and corpus rows they keep" in {
    val context = new ServiceContext
    val manager = new ServiceManager(context)
    new PLWordnetProvider(context, None, None)
    new VerbsCountsProvider(context, new File("example/verbs.counts"), new File("example/verbs-groups.counts"))
    new TreeBankPredicateGroupDatasetProvider(context, None)
    new TreeBankPredicatesLimiterProvider(context)
    new OfflinePredicatesLimiterProvider(context, new File("example/offline.limiter"))
    new PseudoDisambiguationVerbDatasetProvider(context, None)
    // The corpus is passed as a function that opens a new Source, so the provider can open the
    // file whenever it reads it. The test opens the same file on its own to build its expected
    // rows.
    new PredicateGroupDatasetProvider(context, () => Source.fromFile("example/corpus.txt", "UTF-8"), None, true)
    val index = manager.computeResource[WordsIndex]
    def words(ws: String*) = ws.map(index.index)

    // verb/group pairs counted over 75 times, as the treebank has them
    manager.computeResource[PredicatesLimiter].toSet should equal (
      Set("jeść", "pić", "czytać", "kupić").map(v => (index.index(v), index.index("NG-acc"))))
    manager.computeResource[OfflinePredicatesLimiter].predicates should equal (words("jeść", "pić", "czytać").toSet)

    // the corpus rows left are those whose triple no test instance holds
    val testTriples = manager.computeResource[PseudoDisambiguationVerbDataset].instances
      .flatMap(i => List((i.predicate1, i.groupType, i.semanticHeadLemma), (i.predicate2, i.groupType, i.semanticHeadLemma))).toSet
    /**
     * Corpus columns are lemma, form, head lemma, head form and group type, as TestConverters
     * shows. The tuple therefore takes columns 0, 4 and 2, in the same order as the kept
     * instances' fields.
     */
    val rows = Source.fromFile("example/corpus.txt", "UTF-8").getLines().map(_.split("\t"))
      .map(r => (index.index(r(0)), index.index(r(4)), index.index(r(2)))).toList
    val kept = manager.computeResource[PredicateGroupDataset].map(i => (i.predicateLemma, i.groupType, i.groupSemanticHeadLemma)).toList
    // Requires at least one row to be removed, so the equality below cannot pass just because
    // nothing was filtered.
    kept.size should be < rows.size
    // The test-triple Set is used as a predicate, so a row is dropped exactly when its triple
    // appears for either predicate of any test instance.
    kept should equal (rows.filterNot(testTriples))

    val treebankFilter = new PredicateGroupFilterer(manager.computeResource[TreeBankPredicateGroupDataset])
    val Seq(jesc, chleb, ser, accusative) = words("jeść", "chleb", "ser", "NG-acc")
    // Each tuple repeats the predicate and the head in the field order PredicateGroupInstance
    // takes. Only the head lemma differs between the two calls, so the two verdicts depend on that
    // lemma alone.
    treebankFilter((jesc, jesc, chleb, chleb, accusative, 1f)) should be (false)
    treebankFilter((jesc, jesc, ser, ser, accusative, 1f)) should be (true)
  }
}
