/*
 * Builds a directed graph in memory, creating vertices and edges the first time they are looked
 * up, and writes it as Graphviz DOT text. Each vertex keeps a mutable string map that becomes its
 * DOT attribute list, and edges are stored by source and then target.
 */
package mivirex.core.visualization

import java.io.{File, FileOutputStream, OutputStreamWriter}

import scala.collection.mutable

case class Vertex[T](id: T) {
	val attributes = mutable.Map[String, String]()

	/**
	 * Throws NoSuchElementException when no label has been set.
	 */
	def label(): String = attributes("label")
	def label(l: String): Vertex[T] = { attributes("label") = l; this }

	def shape(s: String): Vertex[T] = { attributes("shape") = s; this }
	def color(r: Int, g: Int, b: Int, a: Int): Vertex[T] = {
		// Each channel becomes two lowercase hex digits, so color(255, 0, 128, 255) gives
		// "#ff0080ff".
		attributes("color") = "#%02x%02x%02x%02x".format(r, g, b, a)
		this
	}

	def style(s: String): Vertex[T] = { attributes("style") = s; this }
}

case class Edge[T](from: T, to: T) {
}

class Graph[T] {
	val vertices = mutable.Map[T, Vertex[T]]()
	val edges = mutable.Map[T, mutable.Map[T, Edge[T]]]()

	def vertex(id: T): Vertex[T] = {
		vertices.getOrElseUpdate(id, Vertex(id))
	}

	def edge(from: T, to: T): Edge[T] = {
		// The inner map for a source is created on first use, so asking for the same pair again
		// returns the existing Edge.
		edges.getOrElseUpdate(from, mutable.Map()).getOrElseUpdate(to, Edge(from, to))
	}
}

object GraphvizDrawer {
	// Writes the graph in Graphviz DOT format
	def saveGraph[T](file: File, graph: Graph[T]) {
		val output = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")

		output.write(s"digraph g {\n")
		output.write("\tsize=\"300,300\"\n")
		for(v <- graph.vertices) output.write(formatVertex(v._2))
		for(sources <- graph.edges; e <- sources._2) output.write(formatEdge(e._2))
		output.write("}")

		output.close()
	}

	def formatVertex[T](v: Vertex[T]) = f"""\"${v.id.toString}\" [${formatAttributes(v.attributes)}]\n"""
	def formatEdge[T](edge: Edge[T]) = f"""\"${edge.from.toString}\" -> \"${edge.to.toString}\"\n"""
	def formatAttributes(attrs: collection.Map[String, String]) = attrs.map(s => f"""${s._1}="${s._2}"""").mkString(", ")
}
