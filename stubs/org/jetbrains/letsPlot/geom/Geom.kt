// Stand-in for the lets-plot library of the maker: the bar and text layers.
package org.jetbrains.letsPlot.geom

import org.jetbrains.letsPlot.intern.Layer
import org.jetbrains.letsPlot.sampling.SamplingOptions
import org.jetbrains.letsPlot.tooltips.layerTooltips

class BarMapping {
  var x: Any? = null
  var weight: Any? = null
}

class geomBar(data: Map<*, *>? = null, sampling: SamplingOptions? = null, tooltips: layerTooltips? = null, color: Any? = null,
              fill: Any? = null, width: Number? = null, mapping: BarMapping.() -> Unit = {}) :
  Layer("bar", data, mapOf("sampling" to sampling, "tooltips" to tooltips, "color" to color, "fill" to fill, "width" to width)) {
  init {
    // Only x and weight reach the layer's mapping; lets-plot's bar mapping also takes y, fill,
    // color and other aesthetics.
    BarMapping().apply(mapping).let { this.mapping["x"] = it.x; this.mapping["weight"] = it.weight }
  }
}

class geomText(x: Number? = null, y: Number? = null, label: String? = null, color: Any? = null, size: Number? = null,
               family: String? = null, hjust: Any? = null, vjust: Any? = null) :
  Layer("text", null, mapOf("x" to x, "y" to y, "label" to label, "color" to color, "size" to size, "family" to family,
                            "hjust" to hjust, "vjust" to vjust))
