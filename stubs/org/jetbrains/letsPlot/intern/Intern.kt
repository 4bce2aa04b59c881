// Stand-in for the lets-plot library of the maker: plot features and the spec map a plot is drawn from.
package org.jetbrains.letsPlot.intern

import java.awt.Color

/** A part of a plot: a layer, a scale, or options such as a theme or coordinates. */
abstract class Feature {
  open val elements: List<Feature> get() = listOf(this)
  operator fun plus(other: Feature): FeatureList = FeatureList(elements + other.elements)
}

class FeatureList(override val elements: List<Feature>) : Feature()

/** A layer drawing [geom] with the aesthetics mapped to data columns and its other parameters. */
abstract class Layer(val geom: String, val data: Map<*, *>?, val parameters: Map<String, Any?>) : Feature() {
  val mapping = LinkedHashMap<String, Any?>()
}

class Scale(val aesthetic: String, val limits: List<Number>) : Feature()

/** Options of one [kind], "theme" or "coord"; options of the same kind merge, the later winning. */
class OptionsMap(val kind: String, val options: Map<String, Any?>) : Feature()

class Plot(val data: Map<*, *>?, val features: List<Feature>) {
  operator fun plus(feature: Feature): Plot = Plot(data, features + feature.elements)
}

fun Plot.toSpec(): MutableMap<String, Any> {
  val spec = linkedMapOf<String, Any>("kind" to "plot")
  data?.let { spec["data"] = specValue(it)!! }
  spec["layers"] = features.filterIsInstance<Layer>().map { layer ->
    (mapOf("geom" to layer.geom, "data" to layer.data, "mapping" to layer.mapping) + layer.parameters).filterValues { it != null }.mapValues { specValue(it.value) }
  }
  spec["scales"] = features.filterIsInstance<Scale>().map { mapOf("aesthetic" to it.aesthetic, "limits" to it.limits) }
  for (options in features.filterIsInstance<OptionsMap>()) {
    @Suppress("UNCHECKED_CAST")
    val merged = (spec[options.kind] as Map<String, Any?>?).orEmpty() + options.options.filterValues { it != null }
    spec[options.kind] = specValue(merged)!!
  }
  return spec
}

/** Colors become "#rrggbb", pairs lists, and maps and lists are converted inside. */
private fun specValue(value: Any?): Any? = when (value) {
  is Color -> String.format("#%02x%02x%02x", value.red, value.green, value.blue)
  is Pair<*, *> -> listOf(specValue(value.first), specValue(value.second))
  is Map<*, *> -> value.entries.associate { it.key.toString() to specValue(it.value) }
  is List<*> -> value.map(::specValue)
  is org.jetbrains.letsPlot.tooltips.layerTooltips -> mapOf("lines" to value.lines.toList())
  is org.jetbrains.letsPlot.sampling.SamplingOptions -> value.name
  else -> value
}
