// Stand-in for the lets-plot library of the maker: themes and their elements.
package org.jetbrains.letsPlot.themes

import org.jetbrains.letsPlot.intern.OptionsMap

fun themeClassic(): OptionsMap = OptionsMap("theme", mapOf("name" to "classic"))

fun theme(axis: Any? = null, plotBackground: Any? = null, plotMargin: Any? = null, tooltip: Any? = null, tooltipText: Any? = null): OptionsMap =
  OptionsMap("theme", mapOf("axis" to axis, "plot_background" to plotBackground, "plot_margin" to plotMargin, "tooltip" to tooltip,
                            "tooltip_text" to tooltipText))

fun elementRect(fill: Any? = null, color: Any? = null, size: Number? = null): Map<String, Any?> = mapOf("fill" to fill, "color" to color, "size" to size)

/**
 * Keeps only color; lets-plot's elementText also takes family, face, size, angle and
 * justification.
 */
fun elementText(color: Any? = null): Map<String, Any?> = mapOf("color" to color)
