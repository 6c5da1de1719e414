/*
 * Lets a scorer variant supply only the per-node scoring formula, and buildVisitor wraps that
 * formula in an ExperimentalVisitor that shares the same counts and tree sizes.
 */
package phd.sr.scorer

import phd.sr.counts.{BaseCounts, WordNetTreeSize}
import phd.sr.data.{PredicateGroupKey => PGKey}

trait BaseFunctionVisitor {

  def buildVisitor(counts: BaseCounts, tree: WordNetTreeSize): ExperimentalVisitor =
    new ExperimentalVisitor(counts, tree, function)

  def function(
                node: PGKey,
                children: Map[Int, ExperimentalResults],
                ownScore: Double,
                splitSum: Double,
                treeSize: Double,
                wn: WordNetTreeSize): ExperimentalResults

}
