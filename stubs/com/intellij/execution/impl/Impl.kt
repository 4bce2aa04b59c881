// Stand-in for the host IDE's console: a text area that shows what the attached process prints.
package com.intellij.execution.impl

import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.SwingUtilities

class ConsoleViewImpl(val project: Project, viewer: Boolean) : ConsoleView {
  private val area = JTextArea().apply { isEditable = !viewer }
  override val component: JComponent = JScrollPane(area)
  val text: String get() = area.text

  /**
   * The content type is ignored here, so error output looks like normal output; the IDE's console
   * shows error output in its own colour.
   */
  override fun print(text: String, contentType: ConsoleViewContentType) = SwingUtilities.invokeLater { area.append(text) }

  override fun attachToProcess(processHandler: ProcessHandler) = processHandler.addProcessListener(object : ProcessListener {
    override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) =
      print(event.text!!, if (outputType == ProcessOutputTypes.STDERR) ConsoleViewContentType.ERROR_OUTPUT else ConsoleViewContentType.NORMAL_OUTPUT)
  })

  override fun dispose() {}
}
