/*
 * Takes a snapshot of a running profiled process. update keeps it enabled until the process ends,
 * even before the profiler has connected, in which case the first snapshot waits for the
 * connection. actionPerformed requests the statistics on a pooled thread and opens them with no
 * file name and identityFunction as the path function.
 */
package com.intellij.python.profiler

import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project

/**
 * Asks the running profiler for the statistics it has gathered so far and opens them; enabled while the profiled process runs.
 */
class SnapshotAction(private val project: Project,
                     private val profilerCommunication: ProfilerCommunication,
                     private val processHandler: ProcessHandler)
  : AnAction(PythonProfilerBundle.message("python.profiler.snapshot.action.text"),
             PythonProfilerBundle.message("python.profiler.snapshot.action.description"), null) {

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = !processHandler.isProcessTerminated
  }

  override fun actionPerformed(e: AnActionEvent) {
    // The profiler answers over a socket, so the request runs off the UI thread.
    ApplicationManager.getApplication().executeOnPooledThread {
      // A null file name makes the session file take the default snapshot name.
      openProfileResultsInEditor(project, profilerCommunication.requestSnapshot(), null, identityFunction)
    }
  }
}
