// Stand-in for the host IDE's run tab actions.
package com.intellij.execution.actions

import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

/** Stops the process. */
class StopProcessAction(text: String, description: String, private val processHandler: ProcessHandler) : AnAction(text, description, null) {
  override fun actionPerformed(e: AnActionEvent) = processHandler.destroyProcess()
}
