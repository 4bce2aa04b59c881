/*
 * Fixed colours for histogram bars and their tooltips, given as RGB values.
 */
package com.intellij.scientific.py.tables.panel.statistics

import java.awt.Color

object HistogramSettings {
  val BAR_FILL_COLOR = Color(0x5b, 0x9b, 0xd5)
  val TOOLTIP_BACKGROUND = Color(0xf7, 0xf7, 0xf7)
  val TOOLTIP_FOREGROUND = Color(0x1e, 0x1f, 0x22)
}
