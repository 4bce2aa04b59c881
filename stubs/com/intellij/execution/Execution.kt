// Stand-in for the host IDE's executor: the way a run configuration is started (run, debug, profile).
package com.intellij.execution

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

open class Executor(val id: String)

class RunnerAndConfigurationSettings(val configuration: RunConfiguration)

class RunManager(private val project: Project) {
  private val templates = ConcurrentHashMap<ConfigurationFactory, RunnerAndConfigurationSettings>()

  fun getConfigurationTemplate(factory: ConfigurationFactory): RunnerAndConfigurationSettings =
    templates.getOrPut(factory) { RunnerAndConfigurationSettings(factory.createTemplateConfiguration(project)) }

  companion object {
    @JvmStatic fun getInstance(project: Project): RunManager = project.getService(RunManager::class.java)
  }
}
