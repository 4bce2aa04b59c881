// Stand-in for the host IDE's progress indicator: it keeps the state the task reports.
package com.intellij.openapi.progress

open class ProgressIndicator {
  private var indeterminate = true
  private var fraction = 0.0

  fun setIndeterminate(value: Boolean) { indeterminate = value }
  fun setFraction(value: Double) { fraction = value }
}

fun interface Task {
  fun run(indicator: ProgressIndicator)
}

object ProgressManager {
  @JvmStatic fun getInstance() = this
  fun run(task: Task) = task.run(ProgressIndicator())
}
