/*
 * Answers only PATH. When several open projects or registered handlers match a message, the first
 * match is used, and the figure is built and shown on the UI thread.
 */
package com.intellij.python.scientific.figures.display

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.ProjectManager
import com.intellij.python.scientific.DisplayMessageHandler
import com.intellij.python.scientific.ui.PyPlotToolWindow
import org.jetbrains.ide.HttpRequestHandler

/**
 * Receives the display messages that a running program posts to the built-in server as JSON:
 * `type` picks the [DisplayMessageHandler], `project_id` the project by its location hash, and the
 * figure the handler makes goes to that project's Plots tool window.
 */
class DisplayRequestHandler : HttpRequestHandler() {
  override fun isSupported(path: String): Boolean = path == PATH

  /**
   * Returns false when the body is a JSON value other than an object, when no open project has the
   * given hash or when no handler claims the type. A missing project_id never matches a project.
   */
  override fun process(path: String, body: String): Boolean {
    // Text that is not valid JSON makes parseString throw rather than return false.
    val message = JsonParser.parseString(body) as? JsonObject ?: return false
    val project = ProjectManager.getInstance().openProjects.firstOrNull { it.getLocationHash() == message["project_id"]?.asString } ?: return false
    val handler = DisplayMessageHandler.EP_NAME.extensionList.firstOrNull { it.getApplicableMessageType() == message["type"]?.asString } ?: return false
    // invokeAndWait blocks this request until the figure is built and added on the UI thread, so
    // true comes back only after the tab exists.
    ApplicationManager.getApplication().invokeAndWait {
      PyPlotToolWindow.getInstance(project).addFigure(handler.createFigure(message, project))
    }
    return true
  }

  companion object {
    const val PATH = "/api/python/display"
  }
}
