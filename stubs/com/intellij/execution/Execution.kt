// Stand-in for the host IDE's run manager: each project keeps one template configuration a factory.
package com.intellij.execution

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

class RunnerAndConfigurationSettings(val configuration: RunConfiguration)

class RunManager(private val project: Project) {
  private val templates = ConcurrentHashMap<ConfigurationFactory, RunnerAndConfigurationSettings>()

  fun getConfigurationTemplate(factory: ConfigurationFactory): RunnerAndConfigurationSettings =
    templates.getOrPut(factory) { RunnerAndConfigurationSettings(factory.createTemplateConfiguration(project)) }

  companion object {
    @JvmStatic fun getInstance(project: Project): RunManager = project.getService(RunManager::class.java)
  }
}
