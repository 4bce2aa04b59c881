// Stand-in for the host IDE's icon loader: gives a blank placeholder for each path.
package com.intellij.openapi.util

import com.intellij.util.PlaceholderIcon
import javax.swing.Icon

object IconLoader {
  @JvmStatic fun getIcon(path: String, aClass: Class<*>): Icon = PlaceholderIcon(path)
  @JvmStatic fun getIcon(path: String, classLoader: ClassLoader): Icon = PlaceholderIcon(path)
}
