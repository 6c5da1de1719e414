/*
 * Adds get to XML nodes implicitly, returning an attribute's text or a default.
 */
package mivirex.core.utils

import scala.xml._

object xml {

  class RichNode(node: Node) {

    def get(name:String,default:String = "") = (node.attribute(name).map {
      _.text
    }).getOrElse(default)

  }

  implicit def nodeToRichNode(node:Node) = new RichNode(node)

}
