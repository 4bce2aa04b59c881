// Stand-in for the host IDE's tool windows: the host's Endpoints window and those plugin.xml registers.
package com.intellij.openapi.wm

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

open class ToolWindow(val id: String, val project: Project) {
  var isVisible: Boolean = false
    private set

  fun show(onShown: Runnable? = null) {
    isVisible = true
    onShown?.run()
  }

  /** What the window shows, as its factory from plugin.xml puts it there. */
  var component: javax.swing.JComponent? = null

  var type: ToolWindowType = ToolWindowType.DOCKED
  var isAutoHide: Boolean = false

  fun setType(type: ToolWindowType, onChanged: Runnable?) { this.type = type; onChanged?.run() }
  fun hide(onHidden: Runnable? = null) {
    isVisible = false
    onHidden?.run()
  }
}

enum class ToolWindowType { DOCKED }

interface ToolWindowFactory {
  fun createToolWindowContent(project: Project, toolWindow: ToolWindow)
}

class ToolWindowManager(val project: Project) {
  private val windows = ConcurrentHashMap<String, ToolWindow>()

  fun getToolWindow(id: String): ToolWindow? {
    windows[id]?.let { return it }
    val declared = ExtensionPointName<Any>("com.intellij.toolWindow").elements.firstOrNull { it.attributes["id"] == id }
    if (declared == null && id !in HOST_WINDOWS) return null
    // The factory fills the window on its first lookup here; the IDE fills it when the window is
    // first shown.
    return windows.getOrPut(id) {
      ToolWindow(id, project).also { window ->
        declared?.implementationClass?.let { (com.intellij.openapi.extensions.PluginXml.instantiate(declared) as ToolWindowFactory).createToolWindowContent(project, window) }
      }
    }
  }

  companion object {
    private val HOST_WINDOWS = setOf("Endpoints", "Python Console")
    @JvmStatic fun getInstance(project: Project): ToolWindowManager = project.getService(ToolWindowManager::class.java)
  }
}
