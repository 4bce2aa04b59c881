/*
 * Holds a gray, as a hex colour string, for tooltips.
 */
package com.intellij.scientific.tables.panel

object DSGridHelper {
  object TooltipColors {
    const val GRAY = "#8c8c8c"
  }
}
