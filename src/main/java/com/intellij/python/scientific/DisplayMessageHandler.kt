/*
 * Declares the extension point through which display handlers are found. Each handler names the
 * message type it handles and turns that message's JSON object into a figure for the project.
 */
package com.intellij.python.scientific

import com.google.gson.JsonObject
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.python.scientific.figures.base.FigureBase

/** Makes a figure from a display message of one type, as a running program sends it. */
interface DisplayMessageHandler {
  fun getApplicableMessageType(): String
  fun createFigure(dataObject: JsonObject, project: Project): FigureBase

  companion object {
    @JvmField val EP_NAME = ExtensionPointName<DisplayMessageHandler>("com.intellij.python.scientific.displayMessageHandler")
  }
}
