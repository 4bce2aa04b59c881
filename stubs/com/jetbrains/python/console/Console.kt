// Stand-in for the host IDE's Python console: its options, the providers plugin.xml registers, and the factory
// that works out a console's interpreter, folder, environment and start script for a module.
package com.jetbrains.python.console

import com.intellij.execution.target.TargetEnvironment
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.PythonHelpersLocator
import com.jetbrains.python.console.PyConsoleOptions.PyConsoleSettings
import com.jetbrains.python.remote.PyRemotePathMapper
import com.jetbrains.python.run.PythonCommandLineState
import com.jetbrains.python.run.PythonConsoleScripts
import java.util.function.Function

class PyConsoleType(val typeId: String, val title: String) {
  companion object {
    @JvmField val PYTHON = PyConsoleType("py", "Python Console")
  }
}

class PyConsoleOptions(val project: Project) {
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
