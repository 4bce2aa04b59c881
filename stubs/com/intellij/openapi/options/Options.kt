// Stand-in for the host IDE's settings pages: the pages plugin.xml registers, made with their project and shown in a dialog.
package com.intellij.openapi.options

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.extensions.PluginXml
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import javax.swing.JComponent

interface Configurable {
  fun getDisplayName(): String
  fun createComponent(): JComponent?
  fun isModified(): Boolean
  fun apply()
  fun reset() {}

  companion object {
    @JvmField val PROJECT_CONFIGURABLE = ExtensionPointName<Any>("com.intellij.projectConfigurable")

    /** The project's settings pages, as plugin.xml registers them. */
    @JvmStatic fun getProjectConfigurables(project: Project): List<Configurable> =
      PROJECT_CONFIGURABLE.elements.map { PluginXml.newInstance(it.implementationClass!!, project) as Configurable }
  }
}

/**
 * The helpTopic and id arguments are ignored in this stub; in the IDE they name the page's help
 * topic and its settings id.
 */
abstract class BoundSearchableConfigurable(private val displayName: String, helpTopic: String?, id: String) : Configurable {
  private var panel: DialogPanel? = null

  abstract fun createPanel(): DialogPanel
  override fun getDisplayName(): String = displayName
  override fun createComponent(): JComponent = createPanel().also { panel = it }
  override fun isModified(): Boolean = panel?.isModified() ?: false
  override fun apply() { panel?.apply() }
  override fun reset() { panel?.reset() }
}
