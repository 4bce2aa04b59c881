/*
 * Looks up the HTTP client module's localized messages by key and formats any parameters into the
 * text it finds.
 */
package com.intellij.python.endpointsHttpclient

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.PyEndpointsHttpclientBundle"

object PyEndpointsHttpclientBundle : DynamicBundle(BUNDLE) {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = getMessage(key, *params)
}
