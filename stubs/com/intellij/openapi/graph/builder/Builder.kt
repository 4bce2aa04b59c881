// Stand-in for the host IDE's graph builder: a graph's model, where its nodes stand, and a view that draws them.
package com.intellij.openapi.graph.builder

import com.intellij.DynamicBundle
import com.intellij.openapi.Disposable
import com.intellij.openapi.graph.layout.Layouter
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Point
import java.util.concurrent.ConcurrentHashMap
import javax.swing.JComponent

abstract class GraphDataModel<N, E> {
  abstract val nodes: Collection<N>
  abstract val edges: Collection<E>
  abstract fun getSourceNode(edge: E): N
  abstract fun getTargetNode(edge: E): N
  abstract fun getNodeName(node: N): String
}

class GraphSettings {
  var currentLayouter: Layouter = Layouter.HIERARCHIC
}

class GraphPresentationModel {
  val settings = GraphSettings()
}

class GraphBuilder<N : Any, E : Any>(val dataModel: GraphDataModel<N, E>) : Disposable {
  val graphPresentationModel = GraphPresentationModel()
  /** The top left corner of each node's box, set when a layout is applied. */
  val positions = ConcurrentHashMap<N, Point>()

  val view: JComponent = object : JComponent() {
    override fun getPreferredSize() = Dimension((positions.values.maxOfOrNull { it.x } ?: 0) + NODE_WIDTH + 20, (positions.values.maxOfOrNull { it.y } ?: 0) + NODE_HEIGHT + 20)

    override fun paintComponent(g: Graphics) {
      for (edge in dataModel.edges) {
        val from = positions[dataModel.getSourceNode(edge)] ?: continue
        val to = positions[dataModel.getTargetNode(edge)] ?: continue
        g.drawLine(from.x + NODE_WIDTH / 2, from.y + NODE_HEIGHT, to.x + NODE_WIDTH / 2, to.y)
      }
      for ((node, at) in positions) {
        g.clearRect(at.x, at.y, NODE_WIDTH, NODE_HEIGHT)
        g.drawRect(at.x, at.y, NODE_WIDTH, NODE_HEIGHT)
        g.drawString(dataModel.getNodeName(node).take(24), at.x + 4, at.y + NODE_HEIGHT - 10)
      }
    }
  }

  override fun dispose() {}

  companion object {
    const val NODE_WIDTH = 170
    const val NODE_HEIGHT = 30
  }
}

object GraphBundle : DynamicBundle("messages.GraphBundle") {
  @JvmStatic fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
