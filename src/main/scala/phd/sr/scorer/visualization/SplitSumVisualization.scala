/*
 * Draws wordnet synset graphs whose vertices are shaded by SplitSumCounts scores. It works either
 * in batch, for every predicate and group type the limiter yields, or on demand for one word.
 * SplitSumVisualizator builds one VisualizationCommons, fills a fresh Graph for each pair, styles
 * every vertex and saves the result under outputPath. SplitSumOnlineGraphProvider only bundles its
 * dependencies into a SplitSumGrapher resource, whose graphFor writes a dot file and renders it as
 * an image.
 */
package phd.sr.scorer.visualization

import java.io.File

import mivirex.core.soa.Resource
import mivirex.core.soa.Service
import mivirex.core.soa.ServiceContext
import mivirex.core.visualization.Graph
import phd.sr.base.PredicatesLimiter
import phd.sr.counts.BaseCounts
import phd.sr.data.PredicateGroupDataset._
import phd.sr.data.PredicateGroupKey
import phd.sr.data.WordsIndex
import phd.sr.external.plwn.PLWordnet
import phd.sr.external.plwn.types.Synset
import phd.sr.scorer.SplitSumCounts

class SplitSumVisualizator(ctx:ServiceContext, outputPath:File) extends Service(ctx) {
	requires [PLWordnet]
	requires [PredicatesLimiter]
	requires [WordsIndex]
	requires [BaseCounts] 
	requires [SplitSumCounts]
	
	provides [Graphs[SplitSumCounts]]
	
	// The directory is created when the service is constructed, so it exists before run saves any
	// graph into it.
	outputPath.mkdirs()
	
	def run(wordnet:PLWordnet, base:BaseCounts, scorer:SplitSumCounts, limiter:PredicatesLimiter, index:WordsIndex) = {
		val common = new VisualizationCommons[Float](wordnet, base, scorer.counts, limiter, index,
				x=>identity(x), 5)
		
		for ((predicate, groupType) <- limiter) {
			val graph = new Graph[Synset]()
			val counts = scorer.counts.forPredicateGroupType(predicate, groupType)
			// The maximum is taken per pair and scales every vertex of that graph; max throws if
			// the pair has no counts.
			val maxCounts  = counts.valuesIterator.max 
			
			common.buildGraph(graph, predicate, groupType)((vertex, node) => {
				val key = PredicateGroupKey(predicate, groupType, node)
				// A node missing from counts gets ratio 0 and alpha 15. For count 50 with max 200,
				// the ratio is 0.25, 0.25^1.5 = 0.125, and alpha is 15+30=45; the top node gets
				// 255.
				val scoreRatio = counts.getOrElse(node, 0.toFloat) / maxCounts
				// opacity grows with the node's share of the highest count
				vertex.color(77, 180, 45, 15+(240*math.pow(scoreRatio, 1.5)).toInt)
					.style("setlinewidth(4)")
				// escaped line breaks are interpreted by the dot renderer
				vertex.label("%s\\nunique: %.0f\\ncount: %d".format(vertex.label, base.uniqueNouns.getOrElse(key, 0f), wordnet.directHyponyms(node).size))
			})
			
			common.save(outputPath, predicate, groupType, graph)
		}
		
		// The graphs are already on disk; this value only satisfies the provides declaration.
		new Graphs[SplitSumCounts]()
	}
}

class SplitSumOnlineGraphProvider(ctx:ServiceContext) extends Service(ctx) {
	requires [PLWordnet]
	requires [PredicatesLimiter]
	requires [WordsIndex]
	requires [BaseCounts] 
	requires [SplitSumCounts]
	
	provides [SplitSumGrapher]
	
	def run(wordnet:PLWordnet, base:BaseCounts, scorer:SplitSumCounts, limiter:PredicatesLimiter, index:WordsIndex) = {
		new SplitSumGrapher(wordnet, base, scorer, limiter, index)	
	}
} 

class SplitSumGrapher(wordnet:PLWordnet, base:BaseCounts, scorer:SplitSumCounts, limiter:PredicatesLimiter, index:WordsIndex) extends Resource {
	val common = new VisualizationCommons[Float](wordnet, base, scorer.counts, limiter, index,
				x=>identity(x), 5)
				
	/**
	 * Unlike run, this builds only the part of the graph tied to the given word.
	 */
	def graphFor(predicate:PredicateLemma, groupType:GroupType, word:GroupSemanticHeadLemma, imageFile:File) {
		val graph = new Graph[Synset]()
		val counts = scorer.counts.forPredicateGroupType(predicate, groupType)
		val maxCounts  = counts.valuesIterator.max 
		
		common.buildGraphForWord(graph, predicate, groupType, word)((vertex, node) => {
			val key = PredicateGroupKey(predicate, groupType, node)
			val scoreRatio = counts.getOrElse(node, 0.toFloat) / maxCounts
			// opacity grows with the node's share of the highest count
			vertex.color(77, 180, 45, 15+(240*math.pow(scoreRatio, 1.5)).toInt)
				.style("setlinewidth(4)")
			// escaped line breaks are interpreted by the dot renderer
			vertex.label("%s\\nunique: %.0f\\ncount: %d".format(vertex.label, base.uniqueNouns.getOrElse(key, 0f), wordnet.directHyponyms(node).size))
		})
		
		// Every call writes this same fixed path before converting it to imageFile.
		val outputFile = new File("/tmp/output.dot")
		common.save(graph, outputFile)
		common.convertToPNG(outputFile, imageFile)
	} 
}
