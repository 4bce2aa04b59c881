/*
 * Enabled only when the focused view supplies a non-empty navigatable array, and performing it
 * passes that array to navigate, doing nothing when there is none.
 */
package com.intellij.python.profiler

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys

/**
 * Opens the source of the function selected in a profiler view.
 */
class GoToSourceAction : AnAction(PythonProfilerBundle.message("python.profiler.go.to.source.action.text")) {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = !e.getData(CommonDataKeys.NAVIGATABLE_ARRAY).isNullOrEmpty()
  }

  override fun actionPerformed(e: AnActionEvent) {
    navigate(e.getData(CommonDataKeys.NAVIGATABLE_ARRAY) ?: return)
  }
}
