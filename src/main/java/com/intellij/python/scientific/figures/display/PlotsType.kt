/*
 * Each kind is matched by its lowercase id string, not by the constant's name.
 */
package com.intellij.python.scientific.figures.display

/** The display message types, as the plot backends name them in a message's `type`. */
enum class PlotsType(val id: String) {
  MATPLOTLIB("matplotlib"),
  PLOTLY("plotly")
}
