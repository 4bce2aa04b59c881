/*
 * Draws a profile's call graph in a scroll pane, with one node for each stat named after its
 * function and one edge for each caller and callee pair. Edges reuse the node objects held in a
 * map keyed by stat. showGraph is only stored.
 */
package com.intellij.python.profiler.callgraph

import com.intellij.diagram.DiagramEdge
import com.intellij.diagram.DiagramNode
import com.intellij.openapi.graph.builder.GraphBuilder
import com.intellij.openapi.graph.builder.GraphDataModel
import com.intellij.openapi.project.Project
import com.intellij.python.profiler.FunctionStat
import com.intellij.ui.ScrollPaneFactory
import java.awt.BorderLayout
import javax.swing.JPanel

/**
 * The call graph: a node for each function and an edge from each function to each function it called.
 * [showGraph] brings this view to the front.
 */
class CallGraphView(val project: Project,
                    val localPathFunction: (String) -> String,
                    stats: List<FunctionStat>,
                    val showGraph: () -> Unit) : JPanel(BorderLayout()) {
  private class Node(override val identifyingElement: FunctionStat) : DiagramNode<FunctionStat> {
    override val tooltip: String get() = "${identifyingElement.file}:${identifyingElement.line + 1}"
  }

  private class Edge(override val source: DiagramNode<FunctionStat>, override val target: DiagramNode<FunctionStat>) : DiagramEdge<FunctionStat>

  val builder: GraphBuilder<DiagramNode<FunctionStat>, DiagramEdge<FunctionStat>>

  init {
    /**
     * FunctionStat keeps identity equality, so each stat is its own key even when two share a
     * name.
     */
    val nodes = stats.associateWith(::Node)
    /**
     * nodes::get returns null for a callee outside stats and drops it, so every edge joins two
     * nodes in the graph.
     */
    val edges = stats.flatMap { caller -> caller.callees.mapNotNull(nodes::get).map { Edge(nodes.getValue(caller), it) } }
    builder = GraphBuilder(object : GraphDataModel<DiagramNode<FunctionStat>, DiagramEdge<FunctionStat>>() {
      override val nodes: Collection<DiagramNode<FunctionStat>> = nodes.values
      override val edges: Collection<DiagramEdge<FunctionStat>> = edges
      override fun getSourceNode(edge: DiagramEdge<FunctionStat>) = edge.source
      override fun getTargetNode(edge: DiagramEdge<FunctionStat>) = edge.target
      override fun getNodeName(node: DiagramNode<FunctionStat>) = node.identifyingElement.name
    })
    add(ScrollPaneFactory.createScrollPane(builder.view), BorderLayout.CENTER)
  }
}
