/*
 * Looks up messages in the messages.DjangoBundle resource bundle and formats them with the given
 * parameters.
 */
package com.jetbrains.django.ui

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.DjangoBundle"

object DjangoBundle : DynamicBundle(BUNDLE) {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = getMessage(key, *params)
}
