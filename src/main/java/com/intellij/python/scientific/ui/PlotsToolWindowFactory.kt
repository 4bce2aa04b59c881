/*
 * Sets the tool window's component to the project's PyPlotToolWindow service, the same instance
 * DisplayRequestHandler adds figures to.
 */
package com.intellij.python.scientific.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory

/** Puts the project's plots into the Plots tool window. */
class PlotsToolWindowFactory : ToolWindowFactory {
  override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
    toolWindow.component = PyPlotToolWindow.getInstance(project)
  }
}
