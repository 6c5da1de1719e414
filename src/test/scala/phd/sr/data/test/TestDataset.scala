/*
 * Loads a two-row dataset from an in-memory string after setting up a service context and wordnet
 * provider. It checks that each row's five text fields decode through the words index back to the
 * input strings with weight 1.0, and that a second traversal again yields two rows.
 */
package phd.sr.data.test

import org.scalatest._
import org.scalatest.matchers.ShouldMatchers._
import scala.io.Source

import mivirex.core.soa.ServiceContext
import phd.sr.data.{PredicateGroupDatasetProvider, WordsIndex}
import phd.sr.external.plwn.PLWordnetProvider

class TestDataset extends FlatSpec {
  /**
   * Two tab-separated five-field rows that differ only in the orth columns.
   */
  val datasetString =
    "predicateLemma\tpredicateOrth\tgroupLemma\tgroupOrth\tgroupType\npredicateLemma\tpredicateOrth1\tgroupLemma\tgroupOrth1\tgroupType"

  "Dataset" should "load correctly from source" in {
    val ctx = new ServiceContext
    val wordnet = new PLWordnetProvider(ctx, None, None).run()
    // The index is read from the context after the wordnet provider has run, and the dataset rows
    // below are decoded against this same index.
    val index = ctx.resource[WordsIndex].get
    // The source is passed as a function, so each traversal can open a fresh Source; the final
    // size check depends on this.
    val dataset = new PredicateGroupDatasetProvider(ctx, () => Source.fromString(datasetString), None, false).run(index, wordnet)

    val rows = dataset.toList.map(i => (i.predicateLemma, i.predicateOrth, i.groupSemanticHeadLemma, i.groupSemanticHeadOrth, i.groupType, i.weight))
    // The first five tuple fields are index ids, and index.word turns them back into strings for
    // comparison.
    rows.map(r => List(r._1, r._2, r._3, r._4, r._5).map(index.word)) should equal (List(
      List("predicateLemma", "predicateOrth", "groupLemma", "groupOrth", "groupType"),
      List("predicateLemma", "predicateOrth1", "groupLemma", "groupOrth1", "groupType")))
    // Each of the two rows is expected to carry weight 1.0.
    rows.map(_._6) should equal (List(1.0f, 1.0f))
    // every traversal reads the source anew
    dataset.toList.size should equal (2)
  }
}
