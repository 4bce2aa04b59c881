// Stand-in for the host IDE's properties storage: an in-memory map per application or project.
package com.intellij.ide.util

import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

class PropertiesComponent {
  private val values = ConcurrentHashMap<String, String>()

  fun getValue(name: String): String? = values[name]
  fun getValue(name: String, defaultValue: String): String = values[name] ?: defaultValue
  fun setValue(name: String, value: String?) { if (value == null) values.remove(name) else values[name] = value }
  fun setValue(name: String, value: String?, defaultValue: String?) = setValue(name, value.takeIf { it != defaultValue })
  fun getBoolean(name: String, defaultValue: Boolean = false): Boolean = values[name]?.toBoolean() ?: defaultValue
  /**
   * These two ignore the default and always store the value; the IDE's store removes a value equal
   * to its default.
   */
  fun setValue(name: String, value: Boolean, defaultValue: Boolean) = setValue(name, value.toString())
  fun setValue(name: String, value: Int, defaultValue: Int) = setValue(name, value.toString())

  companion object {
    private val application = PropertiesComponent()
    @JvmStatic fun getInstance(): PropertiesComponent = application
    @JvmStatic fun getInstance(project: Project): PropertiesComponent = project.getService(PropertiesComponent::class.java)
  }
}
