/*
 * Builds P and S on one context with a manager, then asks the manager for A[Long] and A[Int] and
 * prints their values.
 */
package phd.sr.tools.utils

import mivirex.core.soa.ServiceContext
import mivirex.core.soa.ServiceManager

object Test {
  def main(args: Array[String]): Unit = {
    val c = new ServiceContext

    val mgr = new ServiceManager(c)
    new P(c)
    new S(c)

    val a = mgr.computeResource[A[Long]]
    val a1 = mgr.computeResource[A[Int]]

    println("long", a.a)
    println("int", a1.a)

  }
}
