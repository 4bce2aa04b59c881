/*
 * Looks up Cython messages by key; because the vararg type is Any?, parameters here may be null.
 */
package com.intellij.python.pro.cython

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.CythonBundle"

object CythonBundle : DynamicBundle(BUNDLE) {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String = getMessage(key, *params)
}
