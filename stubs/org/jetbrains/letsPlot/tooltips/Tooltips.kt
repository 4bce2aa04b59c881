// Stand-in for the lets-plot library of the maker: the tooltip lines of a layer.
package org.jetbrains.letsPlot.tooltips

class layerTooltips {
  val lines = mutableListOf<String>()

  fun line(value: String): layerTooltips = apply { lines += value }
}
