/*
 * Scores each key by the largest chi-square test result found among its synset's direct hypernyms
 * under the same predicate.
 */
package phd.sr.scorer

import phd.sr.base.WordNetNodeVisitor
import phd.sr.external.plwn.PLWordnet
import phd.sr.data._

class ClarkWeirPushDownVisitor(chiCounts: PredicateGroupCounter[ChiSquareScorerData]) extends WordNetNodeVisitor[Float] {
  override def visit(wordnet: PLWordnet, key: PredicateGroupKey, childScores: Map[Int, Float]) = {
    val hypernyms = wordnet.directHypernyms(key.synset)

    val maxTestResults = hypernyms.iterator.map { s =>
      // A hypernym key missing from the counter counts as 0.
      chiCounts.get(key.withSynset(s)).map(_.testResult).getOrElse(0.0f)
    }

    if (hypernyms.length > 0) {
      maxTestResults.max
    } else {
      1.1f
    }
  }
}
