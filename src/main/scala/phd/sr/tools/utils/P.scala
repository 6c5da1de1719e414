/*
 * Service declaring A[String] and A[Int] resources; running it binds one instance of each into the
 * shared context.
 */
package phd.sr.tools.utils

import mivirex.core.soa.Service
import mivirex.core.soa.ServiceContext

class P(context: ServiceContext) extends Service(context) {

  provides[A[String]]
  provides[A[Int]]

  def run(): Unit = {
    println("P.run")
    context bindAs new A[String]("string")
    context bindAs new A[Int]("int")
  }
}
