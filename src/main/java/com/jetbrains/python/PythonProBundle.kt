/*
 * Looks up messages in the messages.PythonProBundle resource bundle and formats them with the
 * given parameters.
 */
package com.jetbrains.python

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.PythonProBundle"

object PythonProBundle : DynamicBundle(BUNDLE) {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = getMessage(key, *params)
}
