// Stand-in for the host IDE's graph layouts: the layouter to use, and where it puts each node.
package com.intellij.openapi.graph.layout

import java.awt.Point

class Layouter(val name: String) {
  companion object {
    /** Callers above their callees, a row for each step from the roots. */
    @JvmField val HIERARCHIC = Layouter("hierarchic")
  }
}

class GraphLayout(val positions: Map<Any, Point>)
