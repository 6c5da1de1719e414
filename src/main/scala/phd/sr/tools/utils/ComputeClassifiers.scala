/*
 * Turns command-line arguments into a set of verb classifiers plus a words index. It parses a
 * configuration, registers services on a fresh context and then asks one service manager for each
 * resource in a fixed order.
 */
package phd.sr.tools.utils

import mivirex.core.config.Configuration
import mivirex.core.soa.ServiceContext
import mivirex.core.soa.ServiceManager
import phd.sr.data.PredicateGroupDataset
import phd.sr.data.WordsIndex
import phd.sr.scorer.pd.ClarkWeirVerbClassifier
import phd.sr.scorer.pd.ExperimentalVerbClassifier
import phd.sr.scorer.pd.ScoreBasedVerbClassifier
import phd.sr.scorer.pd.SelectionalAssociationClassifier
import phd.sr.scorer.pd.SplitSumVerbClassifier
import phd.sr.scorer.pd.TreeCutBasedClassifier

object ComputeClassifiers {
    def compute(args: Array[String]):(Seq[ScoreBasedVerbClassifier], WordsIndex) = {
 
        val config = Configuration.parse[GlobalConfiguration](args)
        val context = new ServiceContext()
        val manager = new ServiceManager(context)
    
        // Services go onto the context the manager was built with, before any resource is
        // requested from it.
        common.configureServices(context, config)
    
        // The returned dataset is discarded, so this call only makes the dataset get computed
        // ahead of the classifiers.
        manager.computeResource[PredicateGroupDataset]
    
        // The sequence order is fixed, and the experimental classifier appears twice, once for
        // each of the type arguments common.A and common.B.
        val classifiers = Seq(manager.computeResource[TreeCutBasedClassifier],
                              manager.computeResource[SplitSumVerbClassifier],
                              manager.computeResource[ClarkWeirVerbClassifier],
                              manager.computeResource[SelectionalAssociationClassifier],
                              manager.computeResource[ExperimentalVerbClassifier[common.A]],
                              manager.computeResource[ExperimentalVerbClassifier[common.B]])
    
        (classifiers, manager.computeResource[WordsIndex])
    }
}
