// Stand-in for the host IDE's Python run configurations and the environment of a Python run, written here from the callers.
package com.jetbrains.python.run

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.value.TargetValue
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.jetbrains.python.run.target.HelpersAwareTargetEnvironmentRequest
import java.io.File

class PythonRunConfiguration(override val project: Project, override val factory: ConfigurationFactory?) : RunConfiguration {
  var isShowCommandLineAfterwards: Boolean = false
}

class PythonConfigurationType private constructor() {
  val factory: ConfigurationFactory = object : ConfigurationFactory() {
    override fun createTemplateConfiguration(project: Project): RunConfiguration = PythonRunConfiguration(project, this)
  }

  companion object {
    private val instance = PythonConfigurationType()
    @JvmStatic fun getInstance(): PythonConfigurationType = instance
  }
}

/** The parameters a Python run starts with. */
interface PythonRunParams

/** A Python process to start: its environment values, resolved once the target is prepared. */
class PythonExecution {
  val envs = linkedMapOf<String, TargetValue<String>>()

  fun addEnvironmentVariable(name: String, value: String) { envs[name] = TargetValue.fixed(value) }
  fun addEnvironmentVariable(name: String, value: TargetValue<String>) { envs[name] = value }
  fun resolveEnvironment(environment: TargetEnvironment): Map<String, String> = envs.mapValues { it.value.resolve(environment) }
}

object PythonScripts {
  /** Puts the helper packages' folders in front of the run's PYTHONPATH. */
  @JvmStatic fun applyHelperPackageToPythonPath(execution: PythonExecution, helpers: List<String>, request: HelpersAwareTargetEnvironmentRequest) {
    val old = execution.envs["PYTHONPATH"]
    // The request is ignored: the helpers' local folders go on PYTHONPATH as they are, while the
    // real helper sends them to the target and uses the target's paths.
    val paths = helpers.map { File(it).parent }.distinct().joinToString(File.pathSeparator)
    execution.addEnvironmentVariable("PYTHONPATH", TargetValue { env -> listOfNotNull(paths, old?.resolve(env)).joinToString(File.pathSeparator) })
  }
}

abstract class PythonCommandLineState {
  companion object {
    /** The module's roots for `sys.path`; the stand-in's module has one folder, its content and source root. */
    @JvmStatic fun collectPythonPath(module: Module?, addContentRoots: Boolean, addSourceRoots: Boolean): MutableCollection<String> {
      val paths = LinkedHashSet<String>()
      if (module != null && (addContentRoots || addSourceRoots)) paths += FileUtil.toSystemDependentName(module.contentRoot.toString())
      return paths
    }
  }
}

object PythonConsoleScripts {
  @JvmStatic fun toStringLiteral(s: String): String = "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'"
}
