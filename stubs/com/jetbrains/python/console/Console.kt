// Stand-in for the host IDE's Python console: one python3 process a project (system property `stub.python`,
// default /usr/bin/python3), started with the environment the registered run providers give it; it runs the
// code sent to it and its printed output is the console's text.
package com.jetbrains.python.console

import com.intellij.execution.target.TargetEnvironment
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.jetbrains.python.PythonHelpersLocator
import com.jetbrains.python.console.PyConsoleOptions.PyConsoleSettings
import com.jetbrains.python.remote.PyRemotePathMapper
import com.jetbrains.python.run.PythonCommandLineState
import com.jetbrains.python.run.PythonConsoleScripts
import com.jetbrains.python.run.PythonExecution
import com.jetbrains.python.run.PythonRunConfiguration
import com.jetbrains.python.run.PythonRunParams
import com.jetbrains.python.run.target.HelpersAwareTargetEnvironmentRequest
import com.jetbrains.python.run.target.PythonCommandLineTargetEnvironmentProvider
import java.io.File
import java.util.function.Function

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
    // The caller blocks, holding the lock, until the end line arrives or the process's output
    // closes; the platform's console runs sent code without making the sender wait.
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
    // The configured SDK and the console settings play no part in this stub; the platform launches
    // the console with the module's SDK and settings.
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

class PyConsoleType(val typeId: String, val title: String) {
  companion object {
    @JvmField val PYTHON = PyConsoleType("py", "Python Console")
  }
}

class PyConsoleOptions(val project: Project) {
  /**
   * Not persisted in this stub; the platform stores these options with the project.
   */
  var isIpythonEnabled: Boolean = true
  val pythonConsoleSettings = PyConsoleSettings("import sys\nsys.path.extend([WORKING_DIR_AND_PYTHON_PATHS])\n")

  /** `WORKING_DIR_AND_PYTHON_PATHS` and `PROJECT_ROOT` in the start script are placeholders the factory fills. */
  open class PyConsoleSettings(var customStartScript: String = "") {
    var sdkHome: String? = null
    var envs: Map<String, String> = emptyMap()
    fun shouldAddContentRoots() = true
    fun shouldAddSourceRoots() = true
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): PyConsoleOptions = project.getService(PyConsoleOptions::class.java)
  }
}

class PyConsoleParameters(val module: Module, val projectRoot: String, val consoleSettings: PyConsoleSettings, val consoleType: PyConsoleType)

/** Gives a framework's console parameters for modules of that framework, else null. */
interface PyConsoleOptionsProvider {
  fun getConsoleParameters(module: Module): PyConsoleParameters?
  fun customizeEnvVariables(module: Module, envs: MutableMap<String, String>) {}

  companion object {
    @JvmField val EP_NAME = ExtensionPointName<PyConsoleOptionsProvider>("Pythonid.consoleOptionsProvider")
  }
}

object PydevConsoleRunnerUtil {
  /** Paths map only for a remote interpreter; the stand-in's interpreters are local. */
  @JvmStatic fun getPathMapper(project: Project, sdk: Sdk?, settings: PyConsoleSettings): PyRemotePathMapper? = null

  @JvmStatic fun addDefaultEnvironments(sdk: Sdk?, envs: MutableMap<String, String>): MutableMap<String, String> =
    envs.apply { putIfAbsent("PYTHONIOENCODING", "utf-8"); putIfAbsent("PYTHONUNBUFFERED", "1") }
}

/**
 * Only holds the parameters in this stub; the platform's runner launches and connects a console.
 */
class PydevConsoleRunner(val parameters: PydevConsoleRunnerFactory.ConsoleParameters)

abstract class PythonConsoleRunnerFactory {
  abstract fun createConsoleRunner(project: Project, contextModule: Module?): PydevConsoleRunner

  companion object {
    @JvmStatic fun getInstance(): PythonConsoleRunnerFactory = ApplicationManager.getApplication().getService(PythonConsoleRunnerFactory::class.java)
  }
}

open class PydevConsoleRunnerFactory : PythonConsoleRunnerFactory() {
  override fun createConsoleRunner(project: Project, contextModule: Module?) = PydevConsoleRunner(createConsoleParameters(project, contextModule))

  /** The plain Python console: the interpreter, the module's folder, and the start script with the module's paths. */
  protected open fun createConsoleParameters(project: Project, contextModule: Module?): ConsoleParameters {
    val settings = PyConsoleOptions.getInstance(project).pythonConsoleSettings
    val sdk = com.jetbrains.python.sdk.PythonSdkUtil.findPythonSdk(contextModule)
    val paths = PythonCommandLineState.collectPythonPath(contextModule, settings.shouldAddContentRoots(), settings.shouldAddSourceRoots())
    return ConstantConsoleParameters(project, sdk, contextModule?.contentRoot?.toString() ?: project.basePath!!,
                                     PydevConsoleRunnerUtil.addDefaultEnvironments(sdk, LinkedHashMap(settings.envs)),
                                     PyConsoleType.PYTHON, settings, arrayOf(withPaths(settings.customStartScript, paths)))
  }

  abstract class ConsoleParameters(val project: Project, val sdk: Sdk?, val envs: Map<String, String>,
                                   val consoleType: PyConsoleType, val settingsProvider: PyConsoleSettings)

  class ConstantConsoleParameters(project: Project, sdk: Sdk?, val workingDir: String, envs: Map<String, String>, consoleType: PyConsoleType,
                                  settingsProvider: PyConsoleSettings, val setupFragment: Array<String>)
    : ConsoleParameters(project, sdk, envs, consoleType, settingsProvider)

  class TargetedConsoleParameters(project: Project, sdk: Sdk?, val workingDirFunction: Function<TargetEnvironment, String>,
                                  envs: Map<String, String>, consoleType: PyConsoleType, settingsProvider: PyConsoleSettings,
                                  val setupScript: Function<TargetEnvironment, String>)
    : ConsoleParameters(project, sdk, envs, consoleType, settingsProvider)

  companion object {
    private fun withPaths(script: String, paths: Collection<String>) =
      script.replace("WORKING_DIR_AND_PYTHON_PATHS", paths.joinToString(", ", transform = PythonConsoleScripts::toStringLiteral))

    fun createSetupScriptWithHelpersAndProjectRoot(project: Project, projectRoot: String, sdk: Sdk?, settings: PyConsoleSettings) =
      Function<TargetEnvironment, String> { target ->
        val paths = listOf(projectRoot, PythonHelpersLocator.findPathStringInHelpers("pycharm"), PythonHelpersLocator.findPathStringInHelpers("pydev"))
        withPaths(settings.customStartScript, paths.map(target::getTargetPath)).replace("PROJECT_ROOT", "\"${target.getTargetPath(projectRoot)}\"")
      }

    fun getWorkingDirFunction(project: Project, module: Module, pathMapper: PyRemotePathMapper?, settings: PyConsoleSettings) =
      Function<TargetEnvironment, String> { target -> target.getTargetPath(module.contentRoot.toString()) }
  }
}
