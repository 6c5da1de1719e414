/*
 * Checks that a dependency treebank held in a string becomes a predicate-group dataset. The text
 * is wrapped in a byte stream and handed to the provider, which runs against a fresh word index.
 * Ids in the result are decoded through that same index. The test asserts the instance count and
 * one predicate lemma, then prints every instance for inspection.
 */
package phd.sr.external.treebank.test

import org.scalatest.FlatSpec
import org.scalatest.matchers.ShouldMatchers._
import java.io.ByteArrayInputStream
import mivirex.core.soa.ServiceContext
import phd.sr.data.WordsIndex
import phd.sr.external.treebank.TreeBankPredicateGroupDatasetProvider

class TestPLTreeBank extends FlatSpec {

  /**
   * Holds two CoNLL-style sentences separated by a blank line, one token per row: position, form,
   * lemma, two tags, features, head position and relation. Head 0 marks the root predicate. The "
   * : " separators are turned into tabs, so the provider reads tab-separated rows.
   */
  val stringData = """
1 : We : w : prep : prep : acc|wok : 6 : adjunct : _ : _
2 : wtorek : wtorek : subst : subst : sg|acc|m3 : 1 : comp : _ : _
3 : prezydent : prezydent : subst : subst : sg|nom|m1 : 6 : subj : _ : _
4 : Adam : Adam : subst : subst : sg|nom|m1 : 3 : app : _ : _
5 : Lis : Lis : subst : subst : sg|nom|m1 : 4 : ne : _ : _
6 : skierował : skierować : praet : praet : sg|m1|perf : 0 : pred : _ : _
7 : sprawę : sprawa : subst : subst : sg|acc|f : 6 : obj : _ : _
8 : do : do : prep : prep : gen : 6 : comp : _ : _
9 : rzecznika : rzecznik : subst : subst : sg|gen|m1 : 8 : comp : _ : _
10 : dyscyplinarnego : dyscyplinarny : adj : adj : sg|gen|m1|pos : 9 : adjunct : _ : _
11 : UM : UM : subst : subst : sg|gen|m3 : 9 : adjunct : _ : _
12 : Ewy : Ewa : subst : subst : sg|gen|f : 9 : app : _ : _
13 : Kos : Kos : subst : subst : sg|gen|f : 12 : ne : _ : _
14 : . : . : interp : interp : _ : 6 : punct : _ : _

1 : W : w : prep : prep : acc|nwok : 6 : adjunct : _ : _
2 : poniedziałek : poniedziałek : subst : subst : sg|acc|m3 : 1 : comp : _ : _
3 : naczelnik : naczelnik : subst : subst : sg|nom|m1 : 6 : subj : _ : _
4 : Piotr : Piotr : subst : subst : sg|nom|m1 : 3 : app : _ : _
5 : Wrona : Wrona : subst : subst : sg|nom|m1 : 4 : ne : _ : _
6 : był : być : praet : praet : sg|m1|imperf : 0 : pred : _ : _
7 : na : na : prep : prep : loc : 6 : comp : _ : _
8 : urlopie : urlop : subst : subst : sg|loc|m3 : 7 : comp : _ : _
9 : . : . : interp : interp : _ : 6 : punct : _ : _
10 : się : się : qub : qub : _ : 6 : refl : _ : _ """.replace(" : ","\t")

  "PLTreeBank" should "load sentences correctly" in {
    val context = new ServiceContext
    val index = new WordsIndex
    // The input stream is passed wrapped in Some, since the provider takes it as an optional
    // argument.
    val treebank = new TreeBankPredicateGroupDatasetProvider(context, Some(new ByteArrayInputStream(stringData.getBytes)))
    // Ids in the dataset are looked up below through the same index passed to run, so that index
    // must be reused.
    val dataset = treebank.run(index)
    dataset.instances.size should equal (7)
    // Instance 5 comes from the second sentence, whose predicate "był" has a reflexive dependent
    // "się" with relation refl. The expected lemma joins both words with one space.
    index.word(dataset.instances(5).predicateLemma) should equal ("być się")
    // Only prints output, asserting nothing. Each instance shows its predicate form, group type
    // and semantic-head form, all decoded through the index.
    dataset.instances.foreach(i => println(index.word(i.predicateOrth),index.word(i.groupType),index.word(i.groupSemanticHeadOrth)))
  }
  
}
