// Stand-in for the host IDE's registry: flags and values in memory, unset ones read as off.
package com.intellij.openapi.util.registry

import java.util.concurrent.ConcurrentHashMap

class RegistryValue(private val key: String) {
  fun asBoolean(): Boolean = Registry.values[key]?.toBoolean() ?: false
  fun setValue(value: Boolean) { Registry.values[key] = value.toString() }
  fun setValue(value: String) { Registry.values[key] = value }
}

object Registry {
  internal val values = ConcurrentHashMap<String, String>()

  @JvmStatic fun `is`(key: String): Boolean = get(key).asBoolean()
  @JvmStatic fun `is`(key: String, defaultValue: Boolean): Boolean = values[key]?.toBoolean() ?: defaultValue
  @JvmStatic fun get(key: String): RegistryValue = RegistryValue(key)
  /**
   * Unset keys give an empty string; the IDE throws for undefined keys.
   */
  @JvmStatic fun stringValue(key: String): String = values[key].orEmpty()
}
