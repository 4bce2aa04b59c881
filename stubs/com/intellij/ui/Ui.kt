// Stand-in for the host IDE's icon manager: every icon is a blank placeholder for its path.
package com.intellij.ui

import com.intellij.util.PlaceholderIcon
import javax.swing.Icon

class IconManager private constructor() {
  fun loadRasterizedIcon(path: String, classLoader: ClassLoader, cacheKey: Int, flags: Int): Icon = PlaceholderIcon(path)
  fun loadRasterizedIcon(path: String, expUIPath: String, classLoader: ClassLoader, cacheKey: Int, flags: Int): Icon = PlaceholderIcon(path)

  companion object {
    private val instance = IconManager()
    @JvmStatic fun getInstance(): IconManager = instance
  }
}
