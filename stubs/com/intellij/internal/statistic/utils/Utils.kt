// Stand-in for the host IDE's plug-in info of usage statistics: the id in the plugin.xml of the class's loader.
package com.intellij.internal.statistic.utils

import javax.xml.parsers.DocumentBuilderFactory

class PluginInfo(val id: String?)

fun getPluginInfo(cls: Class<*>): PluginInfo {
  val descriptor = cls.classLoader.getResourceAsStream("META-INF/plugin.xml") ?: return PluginInfo(null)
  val document = descriptor.use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }
  return PluginInfo(document.documentElement.getElementsByTagName("id").item(0)?.textContent)
}
