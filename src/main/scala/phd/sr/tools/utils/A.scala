package phd.sr.tools.utils

import mivirex.core.soa.Resource

// T only tags the value with a type; it is not used by the class itself
case class A[T](a: String) extends Resource {
}
