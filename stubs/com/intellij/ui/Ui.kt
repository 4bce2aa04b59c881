// Stand-in for the host IDE's colour utilities, written here from the callers.
package com.intellij.ui

import java.awt.Color

object ColorUtil {
  @JvmStatic fun isDark(color: Color): Boolean = (0.299 * color.red + 0.587 * color.green + 0.114 * color.blue) < 128

  @JvmStatic fun shift(color: Color, factor: Double): Color {
    fun part(value: Int) = (value * factor).toInt().coerceIn(0, 255)
    return Color(part(color.red), part(color.green), part(color.blue), color.alpha)
  }
}
