/*
 * Parses the global configuration, registers services into a shared context and then asks the
 * manager for resources. The dataset is requested before the split-sum results, whose accuracy is
 * printed and then recorded by a reporter that saves.
 */
package phd.sr.tools.utils

import mivirex.core.config.Configuration
import mivirex.core.soa.ServiceManager
import phd.sr.data.PredicateGroupDataset
import phd.sr.scorer.pd.SplitSumVerbClassifier
import phd.sr.scorer.pd.PseudoDisambiguationTaskReporter
import phd.sr.scorer.pd.VerbDisambiguationResults
import mivirex.core.soa.ServiceContext

object Experiments {
  def main(args: Array[String]) {
    val config = Configuration.parse[GlobalConfiguration](args)
    val context = new ServiceContext
    val manager = new ServiceManager(context)
    common.configureServices(context, config)
    
    // The returned dataset is not kept here; only the call itself matters at this point.
    manager.computeResource[PredicateGroupDataset]
    val splitSumResults = manager.computeResource[VerbDisambiguationResults[SplitSumVerbClassifier]]
    println(splitSumResults.accuracy)
    
    val reporter = manager.computeResource[PseudoDisambiguationTaskReporter]
    reporter.entry(splitSumResults)
    reporter.save()
  }
}
