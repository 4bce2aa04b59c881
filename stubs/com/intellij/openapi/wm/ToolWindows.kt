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

  var type: ToolWindowType = ToolWindowType.DOCKED
  var isAutoHide: Boolean = false

  fun setType(type: ToolWindowType, onChanged: Runnable?) { this.type = type; onChanged?.run() }
  fun hide(onHidden: Runnable? = null) {
    isVisible = false
    onHidden?.run()
  }
}

enum class ToolWindowType { DOCKED, FLOATING, SLIDING, WINDOWED }

class ToolWindowManager(val project: Project) {
  private val windows = ConcurrentHashMap<String, ToolWindow>()

  fun getToolWindow(id: String): ToolWindow? {
    windows[id]?.let { return it }
    val known = id in HOST_WINDOWS || ExtensionPointName<Any>("com.intellij.toolWindow").elements.any { it.attributes["id"] == id }
    return if (known) windows.getOrPut(id) { ToolWindow(id, project) } else null
  }

  companion object {
    private val HOST_WINDOWS = setOf("Endpoints", "Python Console")
    @JvmStatic fun getInstance(project: Project): ToolWindowManager = project.getService(ToolWindowManager::class.java)
  }
}
