// Stand-in for the host IDE's Python console: one python3 process a project (system property `stub.python`,
// default /usr/bin/python3), started with the environment the registered run providers give it; it runs the
// code sent to it and its printed output is the console's text.
package com.jetbrains.python.console

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.jetbrains.python.run.PythonExecution
import com.jetbrains.python.run.PythonRunConfiguration
import com.jetbrains.python.run.PythonRunParams
import com.jetbrains.python.run.target.HelpersAwareTargetEnvironmentRequest
import com.jetbrains.python.run.target.PythonCommandLineTargetEnvironmentProvider
import java.io.File

class PydevConsoleRunnerImpl {
  class PythonConsoleRunParams(val workingDir: String?) : PythonRunParams
}

class PythonConsoleToolWindow(private val project: Project) {
  private var process: Process? = null
  private val text = StringBuilder()

  val toolWindow: ToolWindow get() = ToolWindowManager.getInstance(project).getToolWindow("Python Console")!!

  /** Everything the console has printed so far. */
  val consoleText: String get() = synchronized(text) { text.toString() }

  /** Runs [code] in the console's process and waits for its output. */
  fun execute(code: String): String = synchronized(text) {
    val process = process?.takeIf { it.isAlive } ?: start().also { process = it }
    val bytes = code.toByteArray()
    process.outputStream.apply { write("${bytes.size}\n".toByteArray()); write(bytes); flush() }
    val output = StringBuilder()
    val reader = process.inputStream.bufferedReader()
    while (true) {
      val line = reader.readLine() ?: break
      if (line == END) break
      output.append(line).append('\n')
    }
    text.append(output)
    output.toString()
  }

  private fun start(): Process {
    val execution = PythonExecution()
    val request = HelpersAwareTargetEnvironmentRequest()
    val params = PydevConsoleRunnerImpl.PythonConsoleRunParams(project.basePath)
    PythonCommandLineTargetEnvironmentProvider.EP_NAME.extensionList.forEach { it.extendTargetEnvironment(project, request, execution, params) }
    val builder = ProcessBuilder(System.getProperty("stub.python", "/usr/bin/python3"), "-u", "-c", DRIVER).redirectErrorStream(true)
    project.basePath?.let { builder.directory(File(it)) }
    builder.environment() += execution.resolveEnvironment(request.targetEnvironmentRequest.prepareEnvironment())
    return builder.start()
  }

  companion object {
    private const val END = "\u0000end"
    private val DRIVER = """
      |import sys, traceback
      |scope = {'__name__': '__main__'}
      |while True:
      |    size = sys.stdin.buffer.readline()
      |    if not size:
      |        break
      |    code = sys.stdin.buffer.read(int(size)).decode()
      |    try:
      |        exec(compile(code, '<console>', 'exec'), scope)
      |    except BaseException:
      |        traceback.print_exc(file=sys.stdout)
      |    print('\x00end', flush=True)
      """.trimMargin()

    @JvmStatic fun getInstance(project: Project): PythonConsoleToolWindow? = project.getService(PythonConsoleToolWindow::class.java)
  }
}

/** Lets a product adjust how code reaches the console; the plain product changes nothing. */
open class PyExecuteConsoleCustomizer {
  open fun notifySciCellGutterExecuted(editor: Editor, actionId: String) {}
  open fun getContextConfig(dataContext: DataContext): PythonRunConfiguration? = null

  companion object {
    private val instance = PyExecuteConsoleCustomizer()
    fun getInstance(): PyExecuteConsoleCustomizer = instance
  }
}
