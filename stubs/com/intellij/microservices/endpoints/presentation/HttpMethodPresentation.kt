// Stand-in for the host IDE's endpoint presentation, written here from the callers.
package com.intellij.microservices.endpoints.presentation

import com.intellij.navigation.ItemPresentation
import javax.swing.Icon

class HttpMethodPresentation(val path: String, val httpMethods: List<String>, val location: String?, private val icon: Icon?) : ItemPresentation {
  override fun getPresentableText(): String = path
  override fun getLocationString(): String? = location
  override fun getIcon(unused: Boolean): Icon? = icon
  override fun toString(): String = "${httpMethods.joinToString("|")} $path"
}
