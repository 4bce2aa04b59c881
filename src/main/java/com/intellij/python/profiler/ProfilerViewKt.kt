/*
 * Holds the shared ids and data keys used by the profiler popups. It also provides helpers that
 * turn a call stat into navigation targets and jump to the first target that works.
 */
@file:JvmName("ProfilerViewKt")

package com.intellij.python.profiler

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiManager
import com.intellij.python.profiler.callgraph.CallGraphView
import com.intellij.util.ui.UIUtil
import com.jetbrains.python.psi.PyFile

const val POPUP_ACTIONS: String = "PyProfiler.Popup.Actions"

const val EXEC_STAT: String = "PyProfiler.ExecutionStats"

/**
 * Keys under which the views can offer the selected function stat and the call graph view to
 * actions.
 */
val FUNCTION_STAT = DataKey.create<FunctionStat>("FunctionStat")
val CALL_GRAPH_VIEW = DataKey.create<CallGraphView>("CallGraphView")

/**
 * The stat's file path is mapped to local sources. In each Python file found, the target is the
 * top-level function with the stat's name; if no such function exists, it falls back to the stat's
 * line at column 0. Files that are not Python are dropped, so the result can be empty.
 */
internal fun findNavigatables(project: Project,
                              callStat: CallStat,
                              localPathFunction: (String) -> String
                             ): Array<Navigatable> =
  findSources(project, callStat.file, localPathFunction).mapNotNull {
      val psiFile = PsiManager.getInstance(project).findFile(it)
      if (psiFile is PyFile) {
        psiFile.findTopLevelFunction(callStat.name) ?: OpenFileDescriptor(project, it, callStat.line, 0)
      } else {
        null
      }
  }.toTypedArray()

/**
 * On the UI thread, the targets are tried in order. Only the first one that can navigate is used,
 * and it requests focus; if none can, nothing happens.
 */
internal fun navigate(navigatables: Array<Navigatable>) {
  UIUtil.invokeLaterIfNeeded {
    for (navigatable in navigatables) {
      if (navigatable.canNavigate()) {
        navigatable.navigate(true)
        break
      }
    }
  }
}
