// Stand-in for the host IDE's Python utilities, written here from the callers.
package com.jetbrains.python.psi

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import java.util.function.Consumer

object PyUtil {
  /** Runs the task with a progress indicator; here it runs at once, in the calling thread. */
  @JvmStatic fun runWithProgress(project: Project?, title: String, modal: Boolean, canBeCancelled: Boolean, task: Consumer<ProgressIndicator>) =
    task.accept(ProgressIndicator())
}
