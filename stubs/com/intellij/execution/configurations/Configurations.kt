// Stand-in for the host IDE's run configurations, written here from the callers.
package com.intellij.execution.configurations

import com.intellij.openapi.project.Project

interface RunConfiguration {
  val project: Project
  val factory: ConfigurationFactory?
}

abstract class ConfigurationFactory {
  abstract fun createTemplateConfiguration(project: Project): RunConfiguration
}
