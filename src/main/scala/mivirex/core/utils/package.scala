/*
 * Runs a block and swallows only exceptions of class T, logging them to stderr.
 */
package mivirex.core

package object utils {
  def ignoreExceptions[T <: Exception](code: => Unit)(implicit m: Manifest[T]) {
    try {
      code
    } catch {
      case e: Exception => {
        // Matches the exact class, so subclasses of T are rethrown.
        if (m.erasure != e.getClass) throw e
        else {
          System.err.println("Caught and ignored exception: "+e)
        }
      }
    }
  }
}
