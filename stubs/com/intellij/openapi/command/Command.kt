// Stand-in for the host IDE's command processor: a command runs at once; no undo history is kept.
package com.intellij.openapi.command

import com.intellij.openapi.project.Project

object CommandProcessor {
  @JvmStatic fun getInstance() = this
  fun executeCommand(project: Project?, command: Runnable, name: String?, groupId: Any?) = command.run()
}
