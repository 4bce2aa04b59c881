/*
 * Turns a tag value into a filter for the first web application, across all project modules, whose
 * title equals the value exactly. When no application matches, there is no filter. The search runs
 * inside a read action.
 */
package com.intellij.python.endpoints

import com.intellij.microservices.endpoints.EndpointsFilter
import com.intellij.microservices.endpoints.EndpointsProjectModel
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil

/**
 * Lets the endpoints search name a web application: `app: <title>`.
 */
class WebApplicationEndpointsProjectModel : EndpointsProjectModel {
  override val moduleQueryTag: String = "app"

  override fun createFilter(project: Project, tagValue: String): EndpointsFilter? = runReadAction {
    ProjectUtil.getModules(project).asSequence()
      .mapNotNull { getModuleWebStructure(it) }
      .flatMap { it.webApplications }
      .firstOrNull { it.title == tagValue }
      ?.let { WebApplicationEndpointsFilter(it) }
  }
}
