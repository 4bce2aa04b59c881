// Stand-in for the host IDE's run tab close action.
package com.intellij.execution.ui.actions

import com.intellij.execution.Executor
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer

/** Closes the run tab: its process is stopped and the descriptor disposed. */
class CloseAction(val executor: Executor, private val descriptor: RunContentDescriptor, val project: Project) : AnAction("Close") {
  override fun actionPerformed(e: AnActionEvent) {
    descriptor.processHandler?.takeUnless { it.isProcessTerminated }?.destroyProcess()
    Disposer.dispose(descriptor)
  }
}
