/*
 * Declares an empty object ImplicitsWithLogging nested inside the SparseScoreCounter object.
 */
package phd.sr.data

object SparseScoreCounter {
  object ImplicitsWithLogging
}
