/*
 * Finds the predicate nearest to a given word in a sentence; subclasses define word identity and
 * predicates.
 */
package phd.sr.base.corpus

abstract class PredicateAssigner[T] {
  def getWordId(w: T): Any
  def isPredicate(w: T): Boolean

  // Returns the predicate closest to the word; on equal distance the one on the left wins
  def selectNearestPredicate(word: T, sentence: Array[T]): Option[T] = {
    var nearest: Option[T] = None
    var wordOccured: Boolean = false
    var nearestLeftToWord: Int = 0
    var wordToNearestRight: Int = 0
    for (w <- sentence) {
      if (getWordId(w) == getWordId(word)) {
        wordOccured = true
        nearestLeftToWord += 1
        wordToNearestRight = 0
      } else if (wordOccured) {
        wordToNearestRight += 1
        if (isPredicate(w)) {
          // For [P, a, W, b, Q] both distances are 2, so P wins; with no predicate before the
          // word, the first one after it wins.
          if (wordToNearestRight >= nearestLeftToWord && nearest != None) {
            return nearest
          } else {
            return Some(w)
          }
        }
      } else {
        nearestLeftToWord += 1
        if (isPredicate(w)) {
          nearest = Some(w)
          nearestLeftToWord = 0
        }
      }
    }
    // Reached when no predicate follows the word, including when the word never occurs.
    nearest
  }
}
