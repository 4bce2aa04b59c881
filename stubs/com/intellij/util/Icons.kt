// Stand-in for the host IDE's icon loading: every icon is a blank 16x16 placeholder; no art is drawn.
package com.intellij.util

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

/** A blank icon that remembers the path it stands for. */
class PlaceholderIcon(val path: String, private val size: Int = 16) : Icon {
  override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
  override fun getIconWidth() = size
  override fun getIconHeight() = size
  override fun toString() = "Icon($path)"
}

object IconUtil {
  /**
   * Height is ignored in this stub, giving a square of the width; the platform sizes to both.
   */
  @JvmStatic fun toSize(icon: Icon?, width: Int, height: Int): Icon = PlaceholderIcon((icon as? PlaceholderIcon)?.path ?: "placeholder", width)
  @JvmStatic fun placeholder(path: String = "placeholder"): Icon = PlaceholderIcon(path)
}
