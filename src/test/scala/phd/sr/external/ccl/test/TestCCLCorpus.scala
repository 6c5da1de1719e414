/*
 * Tests loading the CCL test resource into sentences, and predicate assignment on those sentences;
 * each test reads the file afresh.
 */
package phd.sr.external.ccl.test

import org.scalatest._
import org.scalatest.matchers.ShouldMatchers._

import phd.sr.external.ccl._

class TestCCLCorpus extends FlatSpec {
	"CCLCorpus" should "load sentences" in {
		val cclSource = getClass.getResourceAsStream("/phd/sr/external/ccl/test/testdata.xml")
		val cclFile = new CCLFile(cclSource)
		val sents = cclFile.toList

		sents.size should equal (7)

		val sent = sents(1)
		sent.groups(0).semanticHead should equal (CCLWord(0, "Kontrakty", "kontrakt", "subst:pl:nom:m3"))

		// This only prints the heads; nothing is asserted about them.
		println(sent.groups.map(_.semanticHead).toList)
	}

	"CCLPredicateAssigner" should "assign closest predicate" in {
		val cclSource = getClass.getResourceAsStream("/phd/sr/external/ccl/test/testdata.xml")
		val cclFile = new CCLFile(cclSource)
		val sents = cclFile.toList

		val sent = sents(0)
		val group = sent.groups(0)
		val predicate = CCLPredicateAssigner.assign(group.semanticHead, sent)
		// Expects the word at index 6, whose ctag begins with ppas, so this test also depends on
		// TEITagset counting ppas as a predicate.
		predicate should equal (Some(CCLWord(6, "uwięzionych", "uwięzić", "ppas:pl:gen:m1:perf:aff")))
	}
}
