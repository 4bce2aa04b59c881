/*
 * Resolves keys against the messages.PyScientificBundle resource bundle and fills in params;
 * @JvmStatic lets Java call message as a static method.
 */
package com.intellij.python.scientific

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.PyScientificBundle"

object PyScientificBundle : DynamicBundle(BUNDLE) {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = getMessage(key, *params)
}
