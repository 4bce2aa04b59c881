// Stand-in for the host IDE's UI helpers, written here from the callers.
package com.intellij.ui

import java.awt.Color
import javax.swing.border.Border
import javax.swing.border.MatteBorder

object IdeBorderFactory {
  /** A line on the sides the mask names: 1 left, 2 top, 4 right, 8 bottom. */
  @JvmStatic fun createBorder(borders: Int): Border =
    MatteBorder(if (borders and 2 != 0) 1 else 0, if (borders and 1 != 0) 1 else 0, if (borders and 8 != 0) 1 else 0,
                if (borders and 4 != 0) 1 else 0, Color.LIGHT_GRAY)
}

object ColorUtil {
  /** "rrggbb", without a leading '#'. */
  @JvmStatic fun toHex(color: Color): String = String.format("%02x%02x%02x", color.red, color.green, color.blue)
}
