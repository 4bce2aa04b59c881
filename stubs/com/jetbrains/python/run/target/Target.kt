// Stand-in for the host IDE's Python run targets, written here from the callers.
package com.jetbrains.python.run.target

import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.jetbrains.python.run.PythonExecution
import com.jetbrains.python.run.PythonRunParams

class HelpersAwareTargetEnvironmentRequest(val targetEnvironmentRequest: TargetEnvironmentRequest = TargetEnvironmentRequest())

/** Adds what a plug-in needs to the environment of a Python run. */
interface PythonCommandLineTargetEnvironmentProvider {
  fun extendTargetEnvironment(project: Project, helpersAwareTargetRequest: HelpersAwareTargetEnvironmentRequest,
                              pythonExecution: PythonExecution, runParams: PythonRunParams)

  companion object {
    @JvmField val EP_NAME = ExtensionPointName<PythonCommandLineTargetEnvironmentProvider>("Pythonid.pythonCommandLineTargetEnvironmentProvider")
  }
}
