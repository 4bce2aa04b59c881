// Stand-in for the host IDE's service annotations and lookup, written here from the callers.
package com.intellij.openapi.components

import com.intellij.openapi.extensions.PluginXml
import java.util.concurrent.ConcurrentHashMap

@Retention(AnnotationRetention.RUNTIME)
annotation class Service(vararg val value: Level = []) {
  enum class Level { APP, PROJECT }
}

/** Makes each service once per owner: the class plugin.xml names for the requested one, or the class itself. */
class ServiceContainer(private val owner: Any?) {
  private val services = ConcurrentHashMap<Class<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  fun <T> getService(cls: Class<T>): T = services.getOrPut(cls) {
    val declared = PluginXml.extensions.firstOrNull { it.attributes["serviceInterface"] == cls.name }?.implementationClass ?: cls.name
    val owner = owner
    if (owner != null) runCatching { PluginXml.newInstance(declared, owner) }.getOrElse { PluginXml.newInstance(declared) }
    else PluginXml.newInstance(declared)
  } as T
}

inline fun <reified T : Any> service(): T = com.intellij.openapi.application.ApplicationManager.getApplication().getService(T::class.java)
