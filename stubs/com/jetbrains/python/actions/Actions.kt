// Stand-in for the host IDE's execute-in-console actions: the code goes to the project's Python console.
package com.jetbrains.python.actions

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.jetbrains.python.console.PythonConsoleToolWindow
import com.jetbrains.python.run.PythonRunConfiguration

object PyExecuteInConsole {
  /** The console takes code from an editor only. */
  @JvmStatic fun checkIfAvailableAndShowHint(editor: Editor?): Boolean = editor != null

  @JvmStatic fun executeCodeInConsole(project: Project, code: String, editor: Editor?, canUseExistingConsole: Boolean,
                                      canUseDebugConsole: Boolean, requestFocusToConsole: Boolean, config: PythonRunConfiguration?) {
    // This stub ignores the flags and run configuration and uses the one console; the platform
    // picks or starts consoles by them.
    val console = PythonConsoleToolWindow.getInstance(project) ?: return
    console.toolWindow.show(null)
    console.execute(code)
  }
}

object PyExecuteSelectionAction {
  /** True for an editor of a Python file. */
  @JvmStatic fun isPython(editor: Editor?): Boolean =
    editor != null && FileDocumentManager.getInstance().getFile(editor.document)?.extension == "py"
}
