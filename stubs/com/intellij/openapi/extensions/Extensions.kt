// Stand-in for the host IDE's extension points: the extensions come from plugin.xml, as the IDE reads it.
package com.intellij.openapi.extensions

import org.w3c.dom.Element
import java.util.concurrent.ConcurrentHashMap
import javax.xml.parsers.DocumentBuilderFactory

/** One element of plugin.xml under `<extensions>`, `<actions>` or `<applicationListeners>`. */
class PluginXmlElement(val epName: String, val attributes: Map<String, String>, val children: List<PluginXmlElement>) {
  val implementationClass: String?
    get() = attributes["implementation"] ?: attributes["implementationClass"] ?: attributes["instance"]
            ?: attributes["serviceImplementation"] ?: attributes["class"] ?: attributes["factoryClass"] ?: attributes["templateClass"]
}

/** Reads META-INF/plugin.xml from the class path once and makes each extension once. */
object PluginXml {
  val extensions: List<PluginXmlElement> by lazy { load("extensions") }
  val actions: List<PluginXmlElement> by lazy { load("actions") }
  private val instances = ConcurrentHashMap<PluginXmlElement, Any>()

  private fun load(section: String): List<PluginXmlElement> {
    // Reads only the first plugin.xml on the class path, whereas the IDE gathers extensions from
    // the descriptors of all loaded plugins.
    val stream = PluginXml::class.java.classLoader.getResourceAsStream("META-INF/plugin.xml") ?: return emptyList()
    val doc = stream.use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }
    val result = mutableListOf<PluginXmlElement>()
    val sections = doc.documentElement.getElementsByTagName(section)
    for (i in 0 until sections.length) {
      val element = sections.item(i) as Element
      val ns = element.getAttribute("defaultExtensionNs").ifEmpty { null }
      for (child in element.childElements()) result += read(child, ns)
    }
    return result
  }

  private fun read(element: Element, ns: String?): PluginXmlElement {
    val attrs = (0 until element.attributes.length).associate { element.attributes.item(it).nodeName to element.attributes.item(it).nodeValue }
    val name = if (ns != null) "$ns.${element.tagName}" else element.tagName
    return PluginXmlElement(name, attrs, element.childElements().map { read(it, null) })
  }

  private fun Element.childElements(): List<Element> =
    (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>()

  fun instantiate(element: PluginXmlElement): Any = instances.getOrPut(element) { newInstance(element.implementationClass!!) }

  fun newInstance(className: String, vararg args: Any): Any {
    val cls = Class.forName(className, true, PluginXml::class.java.classLoader)
    cls.declaredFields.firstOrNull { it.name == "INSTANCE" && java.lang.reflect.Modifier.isStatic(it.modifiers) }?.let { return it.get(null) }
    val ctor = cls.declaredConstructors.first { c -> c.parameterCount == args.size && c.parameterTypes.zip(args).all { (t, a) -> t.isInstance(a) } }
    ctor.isAccessible = true
    return ctor.newInstance(*args)
  }
}

class ExtensionPointName<T : Any>(val name: String) {
  @Suppress("UNCHECKED_CAST")
  val extensionList: List<T>
    get() = PluginXml.extensions.filter { it.epName == name }.map { PluginXml.instantiate(it) as T }

  val extensions: List<T> get() = extensionList

  /** The plugin.xml elements of this point, for extensions keyed by an attribute such as `language` or `type`. */
  val elements: List<PluginXmlElement> get() = PluginXml.extensions.filter { it.epName == name }

  companion object {
    @JvmStatic fun <T : Any> create(name: String): ExtensionPointName<T> = ExtensionPointName(name)
  }
}

class PluginId private constructor(val idString: String) {
  companion object {
    /**
     * Makes a new id on each call, and ids compare by identity, whereas the IDE returns one shared
     * id per string.
     */
    @JvmStatic fun getId(id: String): PluginId = PluginId(id)
  }
}
