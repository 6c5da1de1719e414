/*
 * Reads entriesFile line by line as UTF-8, maps each line to its index in the required WordsIndex,
 * and wraps the resulting set in an OfflinePredicatesLimiter.
 */
package phd.sr.base

import java.io.File

import mivirex.core.soa.{Service, ServiceContext}
import phd.sr.data.WordsIndex

import scala.io._

class OfflinePredicatesLimiterProvider(ctx: ServiceContext, entriesFile: File)
extends Service(ctx) {
	requires[WordsIndex]
	provides[OfflinePredicatesLimiter]

	def run(wordsIndex: WordsIndex): OfflinePredicatesLimiter = {
		val source = Source.fromFile(entriesFile)(Codec.UTF8)
		// Duplicate lines collapse into one Set entry, and the finally block closes the file even
		// if indexing throws.
		val predicates = try source
			.getLines()
			.map( w => wordsIndex.index(w))
			.toSet finally source.close()

		println("Offline limiter file: " + entriesFile)
		println("predicates: " + predicates)
		new OfflinePredicatesLimiter(predicates)
	}
}
