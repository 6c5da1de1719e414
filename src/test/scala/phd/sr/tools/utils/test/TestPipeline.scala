/*
 * Runs the experiment tools on the example data, checking their caches, HTML report, rendered
 * graphs, HTTP server and saved classifiers. All tests share one temporary directory named in the
 * flags. Later tests rely on earlier ones, since InvestigateTool starts the server on port 8888
 * and saves classifiers.obj in the working directory. afterAll stops the server and removes that
 * file.
 */
package phd.sr.tools.utils.test

import akka.actor.ActorSystem
import java.io.File
import java.net.URL
import java.nio.file.Files
import org.mashupbots.socko.webserver.WebServer
import org.scalatest._
import org.scalatest.matchers.ShouldMatchers._
import scala.io.Source

import phd.sr.scorer.pd.VerbPseudoDisambiguationInstance
import phd.sr.tools.utils._

class TestPipeline extends FlatSpec with BeforeAndAfterAll {
  val dir = Files.createTempDirectory("pipeline").toFile
  val flags = Array(
    "--corpus-path=example/corpus.txt", "--verbs-counts=example/verbs.counts",
    "--verbs-groups-counts=example/verbs-groups.counts", "--offline-limiter=example/offline.limiter",
    "--treebank=src/main/resources/data/treebank/Skladnica-zaleznosciowa-0.5.conll",
    s"--wordnet-cache-file=$dir/wordnet.bin", s"--counts-cache-file=$dir/counts.bin",
    s"--testset-cache=$dir/testset.bin", s"--graph-dir=$dir/graphs", s"--report-file=$dir/report.html")

  // classifier -> accuracy, as the report's header gives them
  def accuracies() = "<th>([^<]+): ([0-9.]+)</th>".r
    .findAllMatchIn(Source.fromFile(new File(dir, "report.html"), "UTF-8").mkString)
    .map(m => m.group(1) -> m.group(2)).toMap

  /**
   * The server stays null until InvestigateTool starts, so afterAll only stops one that was
   * actually created.
   */
  var server: WebServer = null

  def get(path: String) = {
    val connection = new URL("http://localhost:8888" + path).openConnection()
    connection.setReadTimeout(60000)
    val in = connection.getInputStream
    // Reads the body one byte at a time until end of stream (-1), returning the content type
    // together with the whole body.
    try { (connection.getContentType, Stream.continually(in.read).takeWhile(_ != -1).map(_.toByte).toArray) }
    finally in.close()
  }

  override def afterAll() {
    if (server != null) {
      server.stop()
      // Stopping the web server alone does not end its actor system, so that system is shut down
      // explicitly.
      server.actorFactory.asInstanceOf[ActorSystem].shutdown()
    }
    new File("classifiers.obj").delete()
  }

  "Experiments" should "give the same accuracy on a run that reads the caches it left" in {
    Experiments.main(flags)
    val fresh = accuracies()
    fresh.keySet should equal (Set("phd.sr.scorer.pd.SplitSumVerbClassifier"))
    // Besides the three configured cache files, SplitSum leaves its own counts.bin.splitsum beside
    // the counts cache.
    for (cache <- List("wordnet.bin", "counts.bin", "counts.bin.splitsum", "testset.bin"))
      new File(dir, cache).exists should be (true)

    // This second run finds the caches from the first run, so equal accuracies show that cached
    // and freshly computed data agree.
    Experiments.main(flags)
    accuracies() should equal (fresh)
  }

  "InvestigateTool" should "compute, save and evaluate the six classifiers" in {
    server = InvestigateTool.start(flags)
    new File("classifiers.obj").exists should be (true)
    accuracies().keySet should equal (Set("TreeCutBasedClassifier", "SplitSumVerbClassifier", "ClarkWeirVerbClassifier",
      "SelectionalAssociationClassifier", "ExperimentalVerbClassifier[phd.sr.tools.utils.common.A]",
      "ExperimentalVerbClassifier[phd.sr.tools.utils.common.B]").map("phd.sr.scorer.pd." + _))
  }

  it should "render the graphs of every limiter pair" in {
    // Each counts line is split at its first space into count and pair. Pairs counted at least 10
    // times become "verb-group.dot", with the tab replaced by a dash.
    val pairs = Source.fromFile("example/verbs-groups.counts", "UTF-8").getLines().map(_.split(" ", 2))
      .collect { case Array(count, pair) if count.toInt >= 10 => pair.replace("\t", "-") + ".dot" }.toSet
    for (folder <- List("SplitSum", "TreeCut", "ClarkWeir", "ExpCounts"))
      new File(dir, "graphs/" + folder).list.toSet should equal (pairs)
  }

  it should "serve the report and the images of its links" in {
    val (reportType, report) = get("/")
    reportType should startWith ("text/html")
    new String(report, "UTF-8") should include ("Pseudo-disambiguation task evaluation")
    for (classifier <- List("SplitSumVerbClassifier", "ClarkWeirVerbClassifier")) {
      // The `.get` fails the test if the report has no small_image link for that classifier.
      val link = ("href='(/small_image[^']*scores=phd.sr.scorer.pd." + classifier + ")'").r.findFirstMatchIn(new String(report, "UTF-8")).get.group(1)
      val (imageType, image) = get(link)
      imageType should equal ("image/png")
      new String(image.take(4), "ISO-8859-1") should equal ("\u0089PNG")
    }
  }

  "ReadClassifiers" should "read back the classifiers InvestigateTool saved" in {
    // Depends on InvestigateTool having written classifiers.obj earlier in this run.
    val (classifiers, index) = ReadClassifiers.readClassifiers("classifiers.obj")
    val (computed, _) = ComputeClassifiers.compute(flags)
    val instance = VerbPseudoDisambiguationInstance(0, index.index("jeść"), index.index("pić"),
      index.index("chleb"), index.index("chleb"), index.index("NG-acc"))
    // Both lists must have the same length and order. Each restored classifier must pick the same
    // answer as its freshly computed counterpart on this jeść-or-pić instance.
    classifiers.map(_.pick(instance)) should equal (computed.map(_.pick(instance)))
  }
}
