/*
 * Looks up the profiler's localized messages by key and formats any parameters into the text it
 * finds.
 */
package com.intellij.python.profiler

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.PythonProfilerBundle"

object PythonProfilerBundle : DynamicBundle(BUNDLE) {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = getMessage(key, *params)
}
