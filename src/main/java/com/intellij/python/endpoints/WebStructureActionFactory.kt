/*
 * Extension point for factories of web structure actions. getAvailableActions asks every
 * registered factory that reports itself available for the project, in extension order, and joins
 * their actions into one list. A factory is available by default.
 */
package com.intellij.python.endpoints

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

/**
 * Makes the web structure actions for the contexts of an element. Factories are registered in plugin.xml.
 */
interface WebStructureActionFactory {
  fun isAvailable(project: Project): Boolean = true

  fun createActions(originalWebApplicationContexts: Map<ModuleWebApplication, UrlPathsMethods>): Sequence<WebStructureAction>

  companion object {
    val EP_NAME: ExtensionPointName<WebStructureActionFactory> = ExtensionPointName("com.intellij.python.endpoints.webStructureActionFactory")

    fun getAvailableActions(project: Project, contexts: Map<ModuleWebApplication, UrlPathsMethods>): List<WebStructureAction> =
      EP_NAME.extensionList.filter { it.isAvailable(project) }.flatMap { it.createActions(contexts) }
  }
}
