/*
 * Runs a pseudo-disambiguation experiment through a service manager, then serves its report and
 * per-item graphs over HTTP. start parses the configuration and configures the services, then
 * computes the dataset, the classifiers and the words index and serializes them to a file. It then
 * computes each classifier's results, prints the accuracies, fills and saves the reporter and
 * computes the graphs. Only then does it start a web server whose single actor sends each request
 * either to the report page or to displaySmallImage, which renders a PNG into a temporary file and
 * streams it back. The ServiceManager built in start is captured by that actor and passed to every
 * helper that computes a resource.
 */
package phd.sr.tools.utils

import akka.actor.{Actor, ActorSystem, Props}
import java.io.{File, ObjectOutputStream, FileOutputStream}
import mivirex.core.config.Configuration
import mivirex.core.soa.ServiceContext
import mivirex.core.soa.ServiceManager
import org.mashupbots.socko.events.HttpRequestEvent
import org.mashupbots.socko.routes._
import org.mashupbots.socko.webserver.{WebServer, WebServerConfig}
import phd.sr.data.PredicateGroupDataset
import phd.sr.data.WordsIndex
import phd.sr.scorer.{ClarkWeirScores, ExperimentalCounts, SplitSumCounts, WordNetCut}
import phd.sr.scorer.pd.ClarkWeirVerbClassifier
import phd.sr.scorer.pd.ExperimentalVerbClassifier
import phd.sr.scorer.pd.PseudoDisambiguationTaskReporter
import phd.sr.scorer.pd.SelectionalAssociationClassifier
import phd.sr.scorer.pd.SplitSumVerbClassifier
import phd.sr.scorer.pd.TreeCutBasedClassifier
import phd.sr.scorer.pd.VerbDisambiguationResults
import phd.sr.scorer.visualization._
import scala.io.Source

object InvestigateTool {

    /**
     * The WebServer returned by start is ignored here, so nothing in main stops it.
     */
    def main(args: Array[String]) {
        start(args)
    }

    // Writes the report and the graphs, then serves them until the returned server is stopped
    def start(args: Array[String]): WebServer = {
        val config = Configuration.parse[GlobalConfiguration](args)
        val context = new ServiceContext()
        val manager = new ServiceManager(context)
    
        // The configuration is applied to the context before any resource is requested from the
        // manager.
        common.configureServices(context, config)
    
        // The dataset is requested ahead of the classifiers, and its value is discarded.
        manager.computeResource[PredicateGroupDataset]
    
        // The two experimental entries differ only in their type parameter, and their position
        // here fixes their position in the serialized sequence.
        val classifiers = Seq(manager.computeResource[TreeCutBasedClassifier],
                              manager.computeResource[SplitSumVerbClassifier],
                              manager.computeResource[ClarkWeirVerbClassifier],
                              manager.computeResource[SelectionalAssociationClassifier],
                              manager.computeResource[ExperimentalVerbClassifier[common.A]],
                              manager.computeResource[ExperimentalVerbClassifier[common.B]])
        val index = manager.computeResource[WordsIndex]
        // This replaces any existing file in the working directory. A reader must read the
        // classifier sequence first, then the index.
        val oos = new ObjectOutputStream(new FileOutputStream("classifiers.obj"))
        oos.writeObject(classifiers)
        oos.writeObject(index)
        oos.close()
    
        val treeCutResults = manager.computeResource[VerbDisambiguationResults[TreeCutBasedClassifier]]
        val splitSumResults = manager.computeResource[VerbDisambiguationResults[SplitSumVerbClassifier]]
        val experimentalAResults = manager.computeResource[VerbDisambiguationResults[ExperimentalVerbClassifier[common.A]]]
        val experimentalBResults = manager.computeResource[VerbDisambiguationResults[ExperimentalVerbClassifier[common.B]]]
        val clarkWeirResults = manager.computeResource[VerbDisambiguationResults[ClarkWeirVerbClassifier]]
        val selectionalAssociationResults = manager.computeResource[VerbDisambiguationResults[SelectionalAssociationClassifier]]
    
        // The accuracies are printed one per line without labels, in a different order from the
        // one in which the results were computed above.
        println(splitSumResults.accuracy)
        println(experimentalAResults.accuracy)
        println(experimentalBResults.accuracy)
        println(clarkWeirResults.accuracy)
        println(selectionalAssociationResults.accuracy)
        println(treeCutResults.accuracy)

        val reporter = manager.computeResource[PseudoDisambiguationTaskReporter]
        // Each type parameter must name the classifier that produced the results passed with it.
        reporter.entry[SplitSumVerbClassifier](splitSumResults)
        reporter.entry[ExperimentalVerbClassifier[common.A]](experimentalAResults)
        reporter.entry[ExperimentalVerbClassifier[common.B]](experimentalBResults)
        reporter.entry[ClarkWeirVerbClassifier](clarkWeirResults)
        reporter.entry[SelectionalAssociationClassifier](selectionalAssociationResults)
        reporter.entry[TreeCutBasedClassifier](treeCutResults)
        reporter.save()
    
        // These graph resources are computed only for their effect, and their values are
        // discarded.
        manager.computeResource[Graphs[SplitSumCounts]]
        manager.computeResource[Graphs[WordNetCut]]
        manager.computeResource[Graphs[ClarkWeirScores]]
        manager.computeResource[Graphs[ExperimentalCounts[common.A]]]
    
        // The handler is declared inside start so that it can close over manager and config.
        class WebHandler extends Actor {
            def receive = {
                // Only GET on "/" and "/small_image" is matched, so any other request raises a
                // MatchError inside the actor.
                case event:HttpRequestEvent => event match {
                    case GET(Path("/")) => {
                        displayRootPage(manager, event, config.reportFile)
                    }
                    case GET(Path("/small_image")) => displaySmallImage(manager, event)
                }
            }
        }

        // One handler answers the requests in turn
        val actorSystem = ActorSystem("InvestigateTool")
        val handler = actorSystem.actorOf(Props(new WebHandler))
        // The route matches every request and forwards it unchanged as a message to the one
        // handler actor, which does the path matching.
        val server = new WebServer(WebServerConfig(), Routes({ case HttpRequest(event) => handler ! event }), actorSystem)
        server.start()
        println("Serving the report at http://%s:%d/".format(server.config.hostname, server.config.port))
        server
    }
    
    /**
     * The root page is the configured report file, served as text/html.
     */
    def displayRootPage(manager: ServiceManager, request: HttpRequestEvent, reportFile: File) {
        displayStaticPage(request, reportFile)
    }
    
    // Picks the grapher matching the classifier's type name
    def getGrapher(manager: ServiceManager, scores: String): { def graphFor(p: Int, g: Int, w: Int, f: File): Unit } = scores match {
        // Names are compared as exact full type names. Any other string, including the "splitsum"
        // default, falls back to SplitSumGrapher.
        case a if (a == "phd.sr.scorer.pd.SplitSumVerbClassifier") => manager.computeResource[SplitSumGrapher]
        // For example, scores
        // "phd.sr.scorer.pd.ExperimentalVerbClassifier[phd.sr.tools.utils.common.B]" selects
        // ExperimentalScoreGrapher[common.B]. Because the result has a structural type, graphFor
        // is invoked through reflection.
        case a if (a == "phd.sr.scorer.pd.ExperimentalVerbClassifier[phd.sr.tools.utils.common.A]") => manager.computeResource[ExperimentalScoreGrapher[common.A]]
        case b if (b == "phd.sr.scorer.pd.ExperimentalVerbClassifier[phd.sr.tools.utils.common.B]") => manager.computeResource[ExperimentalScoreGrapher[common.B]]
        case b if (b == "phd.sr.scorer.pd.ExperimentalVerbClassifier[phd.sr.tools.utils.common.C]") => manager.computeResource[ExperimentalScoreGrapher[common.C]]
        case b if (b == "phd.sr.scorer.pd.ClarkWeirVerbClassifier") => manager.computeResource[ClarkWeirGrapher]
        case _ => manager.computeResource[SplitSumGrapher]
    }
    
    def displaySmallImage(manager: ServiceManager, request: HttpRequestEvent) {
        // Each query parameter maps to a list of values, and only the first is used, so
        // "?predicate=3&predicate=7" gives a predicate of 3.
        val args = request.endPoint.queryStringMap
        // A missing parameter becomes -1, and a non-numeric value throws NumberFormatException.
        val predicate = args.getOrElse("predicate", List("-1"))(0).toInt
        val groupType = args.getOrElse("groupType", List("-1"))(0).toInt
        val word      = args.getOrElse("word",      List("-1"))(0).toInt
        val scores    = args.getOrElse("scores",    List("splitsum"))(0).toString
        
        // The name carries a random number below 100000, and the file is removed once the response
        // has been written.
        val imageFile = new File("/tmp/graph-" + util.Random.nextInt(100000).toString + ".png")
        val grapher = getGrapher(manager, scores)
        grapher.graphFor(predicate, groupType, word, imageFile)
    
        println("Display static! " + imageFile.getAbsolutePath)
        displayStaticPage(request, imageFile, "image/png")
        // The deletion comes after displayStaticPage returns, so the file still exists while it is
        // being read.
        imageFile.delete()
    }
    
    def displayStaticPage(request: HttpRequestEvent, file: File, contentType:String = "text/html") {
        // The content type is set before any body bytes are written.
        request.response.contentType = contentType

        if (contentType == "image/png") {
            import java.io._
            val in = new BufferedInputStream(new FileInputStream(file))
            // The buffer holds 20482048 bytes and is allocated afresh on every image request.
            val data = new Array[Byte](20482048)
            var read = 0
            println("writting down data!")
            // read returns -1 at end of stream and may fill less than the buffer, so take(read)
            // sends only the bytes from this pass.
            try while ( {read = in.read(data); read} != -1) {
                println(read)
                // take copies only the bytes filled by this read. For a 5000-byte file, the first
                // read returns 5000 and all 5000 are written, and the next read returns -1, which
                // ends the loop.
                request.response.write(data.take(read), "image/png")
            } finally in.close()
        }
        else {
            // Non-PNG files are read whole as text and sent in a single write.
            val source = Source.fromFile(file, "UTF-8")
            // The source is closed in finally, so the file is released even when the write throws.
            try request.response.write(source.mkString) finally source.close()
        }
    }
}
