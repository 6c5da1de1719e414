/*
 * Declares the program's global settings as a Configuration built from the implicit
 * ConfigurationParameters, where each field pairs a key with a description and a default file or
 * directory. configureServices in common.scala reads these fields as File values when it builds
 * its services.
 */
package phd.sr.tools.utils

import java.io.File

import mivirex.core.config._
import mivirex.core.config.files._

/**
 * The implicit parameters are passed straight to Configuration, so a caller only needs a
 * ConfigurationParameters in implicit scope to construct it.
 */
class GlobalConfiguration(implicit args:ConfigurationParameters) extends Configuration(args) {
  val wordnetCacheFile = Field("wordnet-cache-file", "Wordnet Cache File", Default(new File("/Users/jdoe/Studies/phd/dane/cache/wordnet.bin")))
  /**
   * This path also serves as a prefix for scorer caches: configureServices appends ".selassoc",
   * ".splitsum" and ".clarkweir" to it.
   */
  val countsCacheFile = Field("counts-cache-file", "Base Counts Cache File", Default(new File("/Users/jdoe/Studies/phd/dane/cache/basecounts.bin")))
  val corpusPath = Field("corpus-path", "Predicate/Group corpus path", Default(new File("/Users/jdoe/IdeaProjects/Flared/data.txt")))
  /**
   * Treated as a root directory, with per-scorer subdirectories such as "/SplitSum/" appended to
   * its absolute path.
   */
  val graphOutput = Field("graph-dir", "Graph output directory", Default(new File("/tmp/graphs/")))
  val reportFile = Field("report-file", "Pseudodisambiguation report path", Default(new File("/tmp/evaluation-verbs.html")))
  val offlineLimiter = Field("offline-limiter", "Offline limiter file", Default(new File("/Users/jdoe/Studies/phd/dane/cache/offline.limiter")))
  val treebank = Field("treebank", "Treebank path", Default(new File("/Users/jdoe/Projects/workspace/PhD/src/data/treebank/Skladnica-zaleznosciowa-0.5.conll")))
  val verbCountsFile = Field("verbs-counts", "Verbs counts file", Default(new File("/Users/jdoe/Studies/phd/dane/cache/300m.verbs")))
  val verbGroupCountsFile = Field("verbs-groups-counts", "Verbs counts file", Default(new File("/Users/jdoe/Studies/phd/dane/cache/300m.verbGroups")))
  val testDatasetCache = Field("testset-cache", "Test dataset cache file", Default(new File("/Users/jdoe/Studies/phd/dane/cache/testdataset.bin")))
}
