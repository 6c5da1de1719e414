/*
 * Builds the experiment's service set against one ServiceContext, with each provider, scorer,
 * visualizer, classifier, results provider and reporter receiving the context and, where needed, a
 * path from GlobalConfiguration. The constructed objects are not stored, so they are reached only
 * through whatever their constructors do with the context. Three marker traits serve as type
 * arguments, letting one generic scorer, classifier and graph class be created three times as
 * distinct variants.
 */
package phd.sr.tools.utils
import phd.sr.base._
import phd.sr.counts._
import phd.sr.data._
import phd.sr.external.treebank.TreeBankPredicateGroupDatasetProvider
import phd.sr.scorer._
import phd.sr.scorer.pd._
import phd.sr.scorer.visualization._
import phd.sr.external.plwn.PLWordnetProvider
import mivirex.core.soa.ServiceContext
import java.io.{File, FileInputStream, FileNotFoundException}
import scala.io.Source

/**
 * Groups the marker traits with the one-time service setup routine.
 */
object common {
  // Marker types that tell the experimental scorer variants apart
  trait A
  trait B
  trait C
  /**
   * FileNotFoundException can come from FileInputStream on the treebank, opened during setup.
   */
  @throws(classOf[FileNotFoundException])
  def configureServices(implicit context:ServiceContext, config : GlobalConfiguration) {

    new PLWordnetProvider(context, None, Some(config.wordnetCacheFile))

    new VerbsCountsProvider(context, config.verbCountsFile, config.verbGroupCountsFile)
    // The corpus file is opened anew on each traversal of the dataset.
    new PredicateGroupDatasetProvider(context, () => Source.fromFile(config.corpusPath), Some(config.wordnetCacheFile), false)
    new PredicatesLimiterProvider(context)
    new BaseCountsProvider(context, Some(config.countsCacheFile))
    // A null treebank setting yields None rather than a stream, so a FileInputStream is opened
    // only when a path is configured.
    new TreeBankPredicateGroupDatasetProvider(context, if (config.treebank == null) None else Some(new FileInputStream(config.treebank)))
    new OfflinePredicatesLimiterProvider(context, config.offlineLimiter)
    // The cache path is derived from the counts cache, e.g. ".../basecounts.bin" becomes
    // ".../basecounts.bin.selassoc".
    new SelectionalAssociationScorer(context, Some(new File(config.countsCacheFile.getAbsolutePath + ".selassoc")))
    new SplitSumScorer(context, 0.9f, Some(new File(config.countsCacheFile.getAbsolutePath + ".splitsum")))
    // getAbsolutePath drops the trailing slash of a File, so "/tmp/graphs/" plus "/SplitSum/"
    // gives "/tmp/graphs/SplitSum/".
    new SplitSumVisualizator(context, new File(config.graphOutput.getAbsolutePath + "/SplitSum/"))
    new SplitSumOnlineGraphProvider(context)
    new TreeCutComputer(context)
    new TreeCutVisualisation(context, new File(config.graphOutput.getAbsolutePath + "/TreeCut/"))
    // The same class is built three times with weight 0.9; the type tag and the mixed-in ratio
    // trait make each instance a separate variant.
    new ExperimentalScorer[A](context, 0.9) with SimpleRatio
    new ExperimentalScorer[B](context, 0.9) with ScaledSimpleRatio
    new ExperimentalScorer[C](context, 0.9) with ScaledSimpleRatioWithScaledTreeSize
    // Counts visualization is created only for variant A, while graph providers exist for all
    // three.
    new ExperimentalCountsVisualization[A](context, new File(config.graphOutput.getAbsolutePath + "/ExpCounts/"))
    new ExperimentalSumOnlineGraphProvider[A](context)
    new ExperimentalSumOnlineGraphProvider[B](context)
    new ExperimentalSumOnlineGraphProvider[C](context)
    new ClarkWeirScorer(context, false, Some(new File(config.countsCacheFile.getAbsolutePath + ".clarkweir")))
    new ClarkWeirScoreVisualization(context, new File(config.graphOutput.getAbsolutePath + "/ClarkWeir/"))
    new ClarkWeirOnlineGraphProvider(context)
    new WordNetTreeSizeProvider(context)
    new PseudoDisambiguationVerbDatasetProvider(context, Some(config.testDatasetCache))
    new ClarkWeirVerbClassifierProvider(context)
    new SplitSumVerbClassifierProvider(context)
    new SelectionalAssociationClassifierProvider(context)
    new ExperimentalVerbClassifierProvider[A](context)
    new ExperimentalVerbClassifierProvider[B](context)
    new ExperimentalVerbClassifierProvider[C](context)
    new TreeCutBasedClassifierProvider(context)
    // One results provider per classifier type, including each of the three experimental variants,
    // so every classifier registered above gets pseudo-disambiguation results.
    new VerbDisambiguationResultsProvider[ClarkWeirVerbClassifier](context)
    new VerbDisambiguationResultsProvider[SplitSumVerbClassifier](context)
    new VerbDisambiguationResultsProvider[SelectionalAssociationClassifier](context)
    new VerbDisambiguationResultsProvider[ExperimentalVerbClassifier[A]](context)
    new VerbDisambiguationResultsProvider[ExperimentalVerbClassifier[B]](context)
    new VerbDisambiguationResultsProvider[ExperimentalVerbClassifier[C]](context)
    new VerbDisambiguationResultsProvider[TreeCutBasedClassifier](context)
    // Created last, with the report output path taken from configuration.
    new PseudoDisambiguationTaskReporterProvider(context, config.reportFile)

  }
}
