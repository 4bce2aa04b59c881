// Stand-in for the host IDE's run tab: its console and its content descriptor.
package com.intellij.execution.ui

import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.Disposable
import javax.swing.Icon
import javax.swing.JComponent

interface ConsoleView : Disposable {
  val component: JComponent
  fun print(text: String, contentType: ConsoleViewContentType)
  fun attachToProcess(processHandler: ProcessHandler)
}

enum class ConsoleViewContentType { NORMAL_OUTPUT, ERROR_OUTPUT }

/** What a run tab shows: its console, process, component, name and icon. */
class RunContentDescriptor(val executionConsole: ConsoleView?, val processHandler: ProcessHandler?, val component: JComponent,
                           val displayName: String, val icon: Icon?) : Disposable {
  override fun dispose() { executionConsole?.dispose() }
}
