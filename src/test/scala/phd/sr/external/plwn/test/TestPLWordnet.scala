/*
 * Checks that PLWordnetProvider builds a wordnet and registers a WordsIndex in the ServiceContext
 * it is given. The first test parses a small XML fixture and checks unit lookup, synset
 * membership, direct hypernyms and full hypernym paths. The second test loads with no XML stream,
 * saves the cache and then loads again with both the fixture and the cache file, expecting the
 * cached data to win.
 */
package phd.sr.external.plwn.test

import phd.sr.external.plwn._
import org.scalatest.matchers.ShouldMatchers._
import org.scalatest.FlatSpec
import java.io.{ByteArrayInputStream, File}

import mivirex.core.soa.ServiceContext
import phd.sr.data.WordsIndex

class TestPLWordnet extends FlatSpec {

  /**
   * Unit 4 sits in synsets 103 and 104, and unit 2 sits in 101 and 105. The tests read each
   * relation-11 parent as a direct hypernym of its child.
   */
  val simpleWordnet = """
<array-list>
  <lexical-unit id="1" name="lu 1" pos="rzeczownik" />
  <lexical-unit id="2" name="lu 2" pos="rzeczownik" />
  <lexical-unit id="3" name="lu 3" pos="rzeczownik" />
  <lexical-unit id="4" name="lu 4" pos="rzeczownik" />
    
  <synset id="101">
    <unit-id>1</unit-id>
    <unit-id>2</unit-id>
  </synset>
    
  <synset id="102">
    <unit-id>3</unit-id>
  </synset>
    
  <synset id="103">
    <unit-id>4</unit-id>
  </synset>
    
  <synset id="104">
    <unit-id>4</unit-id>
  </synset>
    
  <synset id="105">
    <unit-id>2</unit-id>
  </synset>
    
  <synsetrelations parent="101" child="102" relation="11" />
  <synsetrelations parent="103" child="102" relation="11" />
  <synsetrelations parent="105" child="103" relation="11" />
</array-list>
"""

  "PLWordnetProvider" should "load data correctly" in {
    val ctx      = new ServiceContext
    val provider = new PLWordnetProvider(ctx, Some(new ByteArrayInputStream(simpleWordnet.getBytes)), None)
    val wn       = provider.run()
    // The WordsIndex only exists after run(), so word lookups must come after it.
    val words    = ctx.resource[WordsIndex].get

    wn.lexicalUnit(words.index("lu 1")) should be === Array(1)
    wn.lexicalUnit(words.index("lu 2")) should be === Array(2)

    wn.synsets(words.index("lu 1")).toList should equal(List(101))
    wn.synsets(words.index("lu 4")).toList should equal(List(103, 104))

    // Synset 102 has two parents, 101 and 103, and they are expected in the order the fixture
    // lists them.
    wn.directHypernyms(102) should be === Array(101, 103)
    wn.directHypernyms(103) should be === Array(105)

    // "lu 3" is only in 102, so the paths branch there. 101 has no parent and ends its path, while
    // 103 leads on to 105. A Set is compared because the order of the paths is not asserted.
    wn.hypernymyPathsForLemma(words.index("lu 3")).map(_.toList).toSet should equal (Set(
      List(102, 101), List(102, 103, 105)
    ))
  }

  "PLWordnetProvider" should "load wordnet data" in {
    val cacheFile = new File("/tmp/wordnet-cache.bin")
    // Deleting the file first stops a cache left by an earlier run from being read.
    cacheFile.delete()

    val ctx      = new ServiceContext
    val provider = new PLWordnetProvider(ctx, None, Some(cacheFile))
    val wn       = provider.run()
    val words    = ctx.resource[WordsIndex].get
    wn.lexicalUnit(words.index("zamek")).length should equal (7)

    // The program writes the cache once the corpus is indexed, in PredicateGroupDatasetProvider
    PLWordnet.maybeSaveToCache(Some(cacheFile), wn.model, words)

    // With the cache present, the given XML is not read
    val cachedCtx = new ServiceContext
    val cachedProvider = new PLWordnetProvider(cachedCtx, Some(new ByteArrayInputStream(simpleWordnet.getBytes)), Some(cacheFile))
    val cachedWn = cachedProvider.run()
    // The fixture has no "zamek", so seven units here prove the data came from the cache and not
    // from the stream.
    cachedWn.lexicalUnit(cachedCtx.resource[WordsIndex].get.index("zamek")).length should equal (7)

    cacheFile.delete()
  }
}
