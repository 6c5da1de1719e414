package phd.sr.tools.utils

import mivirex.core.soa.Service
import mivirex.core.soa.ServiceContext

/**
  * Usluga ktora w jakis sposob wykorzystuje wartosci otrzymane z serwisu P
  */
class S(context: ServiceContext) extends Service(context) {

  requires[A[Int]]
  requires[A[String]]
  provides[A[Long]]

  def run(): A[Long] = {
    println("S.run")
    // Reads by type the values P binds in run.
    val intValue = context.resource[A[Int]].get
    val strValue = context.resource[A[String]].get

    println("int", intValue.a)
    println("string: ", strValue.a)

    // Returned, not bound as P does.
    new A[Long]("long")
  }
}
