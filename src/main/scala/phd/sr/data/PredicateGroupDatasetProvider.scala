/*
 * Builds a PredicateGroupDataset from tab-separated text lines and declares the services it
 * depends on, adding the test dataset only when filtering. The dataset's Iterable calls source()
 * again for each iterator, parses every line into an id tuple and drops lines the filterer
 * rejects. run traverses the data once before saving the wordnet cache, and any later traversal
 * re-reads and re-parses the source.
 */
package phd.sr.data

import java.io.File

import scala.io.Source

import mivirex.core.soa.Service
import mivirex.core.soa.ServiceContext
import phd.sr.external.plwn.PLWordnet
import phd.sr.scorer.pd.PseudoDisambiguationVerbDataset

class PredicateGroupDatasetProvider(c: ServiceContext, source: () => Source, wnCache: Option[File], filterTestSet: Boolean) extends Service(c) {
	requires[WordsIndex]
	requires[PLWordnet]
	// Only buildFilterer reads this resource, so it is needed only when filtering.
	if (filterTestSet) {
		requires[PseudoDisambiguationVerbDataset]
	}
	provides[PredicateGroupDataset]

	def run(index: WordsIndex, wn: PLWordnet) = {
		val filterer = if (filterTestSet) buildFilterer() else (e: PredicateGroupDataset.InternalType) => true
		
		val dataset = new PredicateGroupDataset(new Iterable[PredicateGroupDataset.InternalType] {
			def iterator = {
				val lines = source().getLines()
				lines flatMap {parseFromLine(_, index, filterer)}
			}
		}, index)

		// Load data now to have word net cache prepared
		dataset foreach identity
		
		// Runs after the full pass, so the index already holds every word from the source.
		PLWordnet.maybeSaveToCache(wnCache, wn.model, index)
		
		dataset
	}
	
	def buildFilterer() = {
		val testDataset = c.resource[PseudoDisambiguationVerbDataset]
		new FromTestSetFilterer(testDataset.get)
	}
	
  // For a line such as "a\tb\tc\td\tNP\t2.5" it yields (id a, id b, id c, id d, id NP, 2.5f), and
  // with five fields the weight defaults to 1.0f. A bad field count fails the require, and a
  // non-numeric weight throws from toFloat.
  def parseFromLine(line: String, index: WordsIndex, filterer: PredicateGroupDataset.InternalType => Boolean): Option[PredicateGroupDataset.InternalType] = {
  	val elements = line.split("\t")
  	require (elements.size == 5 || elements.size == 6, "Invalid number of elements in <%s>".format(line))
  	
		// dropRight keeps the first five fields, and because the view is lazy each word is indexed
		// when its i(k) is read.
		val i = elements.view
			.dropRight(elements.size - 5)
			.map(index.index)
  	
  	val result = (
  		i(0), i(1),
  		i(2), i(3), i(4),
  		elements.lift(5).map(_.toFloat).getOrElse(1.0f)
  	)
  	
  	// Indexing happens before filtering, so words from rejected lines still receive ids.
  	if (filterer(result)) Some(result)
  	else None
  }
}
