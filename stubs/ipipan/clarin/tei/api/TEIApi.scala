/*
 * Stand-in for the IPI PAN TEI API, which no package registry serves: only the members this
 * project calls. It reads one NKJP text folder:
 *  - ann_morphosyntax.xml: sentences (s) of segments (seg, with xml:id), each with its orth and
 *    the disambiguated interpretation "base:ctag:msd" (f name="disamb" / f name="interpretation");
 *  - ann_groups.xml: the same sentences in the same order, each with its groups (seg, with xml:id,
 *    f name="type", and f name="synh" / "semh" whose fVal points at one of the group's ptr
 *    children); a ptr's target is a segment ("ann_morphosyntax.xml#id") or another group ("#id").
 */
package ipipan.clarin.tei.api

package exceptions {
  class TEIException(message: String, cause: Throwable = null) extends Exception(message, cause)
}

package entities {
  import java.util.{List => JList}
  import scala.collection.JavaConversions._

  trait TEIEntity {
    def asWord(): TEIWord
  }

  class TEIInterpretation(base: String, ctag: String, morph: String) {
    def getBase() = base
    def getCtag() = ctag
    def getMorph() = morph
  }

  class TEIWord(id: String, orth: String, interpretation: TEIInterpretation) extends TEIEntity {
    def getId() = id
    def getOrth() = orth
    def getInterpretation() = interpretation
    def asWord() = this
  }

  class TEIGroup(groupType: String, children: JList[TEIEntity], synh: TEIEntity, semh: TEIEntity) extends TEIEntity {
    def getType() = groupType
    def getChildren() = children
    def getSyntacticHead() = synh
    def getSemanticHead() = semh
    def asGroup() = this
    // a group stands for the word at the end of its semantic heads
    def asWord() = semh.asWord()
  }

  class TEISentence(words: JList[TEIWord], groups: JList[TEIGroup]) {
    def getAllWords() = words
    def getAllGroups() = groups
    // groups that are no other group's child
    def getTopLevelGroups(): JList[TEIGroup] = groups.filterNot(g => groups.exists(_.getChildren.contains(g)))
  }

  class TEIText(sentences: JList[TEISentence]) {
    def getAllSentences() = sentences
  }
}

package io {
  import java.io.File
  import scala.collection.JavaConversions._
  import scala.collection.mutable
  import scala.xml.{Node, NodeSeq, XML}
  import entities._
  import exceptions.TEIException

  class TEI_IO private () {
    private val Interpretation = """(.+?):([^:]+)(?::(.*))?""".r

    private def id(n: Node) = (n \ "@{http://www.w3.org/XML/1998/namespace}id").text
    private def fields(n: Node, name: String) = (n \\ "f").filter(f => (f \ "@name").text == name)
    private def fail(message: String) = throw new TEIException(message)

    def readFromNKJPDirectory(dir: File): TEIText = {
      def load(name: String) =
        try XML.loadFile(new File(dir, name))
        catch { case e: Exception => throw new TEIException("Cannot read " + new File(dir, name), e) }
      val groupSentences = (load("ann_groups.xml") \\ "s").toIndexedSeq
      val sentences = (load("ann_morphosyntax.xml") \\ "s").zipWithIndex.map { case (s, i) =>
        readSentence(s, groupSentences.lift(i).map(_ \ "seg").getOrElse(NodeSeq.Empty))
      }
      new TEIText(sentences)
    }

    private def readSentence(s: Node, groupNodes: NodeSeq): TEISentence = {
      val words = (s \ "seg").map { seg =>
        val orth = (fields(seg, "orth") \ "string").text
        (fields(seg, "interpretation") \ "string").text match {
          case Interpretation(base, ctag, msd) =>
            new TEIWord(id(seg), orth, new TEIInterpretation(base, ctag, Option(msd).getOrElse("")))
          case other => fail("Bad interpretation <%s> of %s".format(other, id(seg)))
        }
      }
      val wordsById = words.map(w => w.getId -> w).toMap
      val groupNodesById = groupNodes.map(g => id(g) -> g).toMap
      val groups = mutable.Map[String, TEIGroup]()

      def entity(target: String): TEIEntity = {
        val targetId = target.substring(target.indexOf('#') + 1)
        if (target.startsWith("#")) group(targetId)
        else wordsById.getOrElse(targetId, fail("No segment " + target))
      }
      def group(groupId: String): TEIGroup = groups.getOrElseUpdate(groupId, {
        val g = groupNodesById.getOrElse(groupId, fail("No group " + groupId))
        val children = (g \ "ptr").map(p => id(p) -> entity((p \ "@target").text))
        def head(name: String) = {
          val ptr = (fields(g, name) \ "@fVal").text.stripPrefix("#")
          children.find(_._1 == ptr).map(_._2).getOrElse(fail("No %s child %s in %s".format(name, ptr, groupId)))
        }
        new TEIGroup((fields(g, "type") \ "symbol" \ "@value").text, children.map(_._2), head("synh"), head("semh"))
      })

      new TEISentence(words, groupNodes.map(g => group(id(g))))
    }
  }

  object TEI_IO {
    private val instance = new TEI_IO()
    def getInstance() = instance
  }
}
