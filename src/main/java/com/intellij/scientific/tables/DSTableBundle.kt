/*
 * Reads localized messages of the table UI from the DSTableBundle resources, filling in any format
 * parameters.
 */
package com.intellij.scientific.tables

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.DSTableBundle"

object DSTableBundle : DynamicBundle(BUNDLE) {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String = getMessage(key, *params)
}
