// Stand-in for the host IDE's item presentation, written here from the callers.
package com.intellij.navigation

import javax.swing.Icon

interface ItemPresentation {
  fun getPresentableText(): String?
  fun getLocationString(): String? = null
  fun getIcon(unused: Boolean): Icon?
}
