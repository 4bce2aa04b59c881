// Stand-in for the host IDE's graph layout and undo services: a layered layout computed on a pooled thread.
package com.intellij.openapi.graph.services

import com.intellij.openapi.graph.builder.GraphBuilder
import com.intellij.openapi.graph.builder.GraphDataModel
import com.intellij.openapi.graph.layout.GraphLayout
import com.intellij.openapi.graph.layout.Layouter
import java.awt.Point
import java.util.concurrent.CompletableFuture

class GraphLayoutService {
  /** A layout to apply to the builder's nodes. */
  class LayoutQuery(private val builder: GraphBuilder<*, *>) {
    private var layout: GraphLayout? = null
    fun withLayouter(layouter: Layouter): LayoutQuery = this
    fun withCustomLayout(layout: GraphLayout): LayoutQuery = apply { this.layout = layout }

    @Suppress("UNCHECKED_CAST")
    fun run() {
      (builder.positions as MutableMap<Any, Point>).putAll(layout?.positions.orEmpty())
      builder.view.revalidate()
      builder.view.repaint()
    }
  }

  fun queryLayout(builder: GraphBuilder<*, *>): LayoutQuery = LayoutQuery(builder)

  fun calcLayoutAsync(builder: GraphBuilder<*, *>, layouter: Layouter): CompletableFuture<GraphLayout> =
    CompletableFuture.supplyAsync { layered(builder.dataModel) }

  /** Roots (nodes nothing else calls) on the first row; each other node one row below the first node that reaches it. */
  private fun <N : Any, E> layered(model: GraphDataModel<N, E>): GraphLayout {
    val targets = model.edges.groupBy({ model.getSourceNode(it) }, { model.getTargetNode(it) })
    val called = model.edges.filter { model.getSourceNode(it) != model.getTargetNode(it) }.map { model.getTargetNode(it) }.toSet()
    val rows = LinkedHashMap<N, Int>()
    for (start in model.nodes.sortedBy { it in called }) {
      if (start in rows) continue
      rows[start] = 0
      val queue = ArrayDeque(listOf(start))
      while (queue.isNotEmpty()) {
        val node = queue.removeFirst()
        for (target in targets[node].orEmpty()) if (target !in rows) { rows[target] = rows[node]!! + 1; queue += target }
      }
    }
    val positions = HashMap<Any, Point>()
    rows.entries.groupBy({ it.value }, { it.key }).forEach { (row, nodes) ->
      nodes.forEachIndexed { i, node -> positions[node] = Point(20 + i * (GraphBuilder.NODE_WIDTH + 20), 20 + row * (GraphBuilder.NODE_HEIGHT * 2)) }
    }
    return GraphLayout(positions)
  }

  companion object {
    private val instance = GraphLayoutService()
    @JvmStatic fun getInstance(): GraphLayoutService = instance
  }
}

/** Changes are applied at once; the stand-in keeps no undo history. */
class GraphUndoService {
  fun performPositionsOnlyChangingAction(builder: GraphBuilder<*, *>, name: String, action: () -> Unit) = action()

  companion object {
    private val instance = GraphUndoService()
    @JvmStatic fun getInstance(): GraphUndoService = instance
  }
}
