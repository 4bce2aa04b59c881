/*
 * Builds gutter actions that open the "Endpoints" tool window filtered to one web application's
 * URLs. createActions turns each context into a WebStructureAction whose label and click handler
 * share one filter string from buildFilter. The first registered EndpointsProjectModel decides how
 * buildFilter names the application. Each click is also logged through
 * WebStructureUsagesCollector.
 */
package com.intellij.python.endpointsMicroservicesUI.webStructure

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler
import com.intellij.microservices.endpoints.EndpointsProjectModel
import com.intellij.microservices.ui.flat.getActiveEndpointsView
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.psi.PsiElement
import com.intellij.python.endpoints.ModuleWebApplication
import com.intellij.python.endpoints.UrlPathsMethods
import com.intellij.python.endpoints.WebApplicationEndpointsProjectModel
import com.intellij.python.endpoints.WebStructureAction
import com.intellij.python.endpoints.WebStructureActionFactory
import com.intellij.python.endpoints.WebStructureUsagesCollector
import com.intellij.python.endpoints.getCommonSuffixPath
import com.intellij.python.endpointsMicroservicesUI.PyEndpointsMicroservicesUIBundle

class ShowAllEndpointsActionFactory : WebStructureActionFactory {

  override fun isAvailable(project: Project): Boolean {
    // Only checks that the tool window exists, so actions can be offered before it has ever been
    // opened.
    return ToolWindowManager.getInstance(project).getToolWindow("Endpoints") != null
  }

  override fun createActions(
    originalWebApplicationContexts: Map<ModuleWebApplication, UrlPathsMethods>,
  ): Sequence<WebStructureAction> {
    // Null when no model is registered, and buildFilter then uses the "module:" form.
    val projectModel = EndpointsProjectModel.EP_NAME.extensionList.firstOrNull()
    // The sequence is lazy, so filters are built only as the caller consumes actions.
    return originalWebApplicationContexts.asSequence()
      .map { (context, urlPaths) ->
        val filter = buildFilter(urlPaths, projectModel, context)
        WebStructureAction(
          SHOW_ALL_ENDPOINTS_ACTION_ICON, PyEndpointsMicroservicesUIBundle.message("web.structure.line.marker.show.all.endpoints", filter),
          PyEndpointsMicroservicesUIBundle.message("web.structure.line.marker.show.all.endpoints.accessible.name"),
          buildNavHandler(filter)) { origin, event ->
          WebStructureUsagesCollector.logShowAllEndpoints(origin, event)
        }
      }
  }

  private fun buildNavHandler(filter: String): GutterIconNavigationHandler<PsiElement> {
    return GutterIconNavigationHandler { _, element ->
      val project = element.project
      // The filter is applied only after the window is shown; if the window is gone, the click
      // does nothing.
      ToolWindowManager.getInstance(project).getToolWindow("Endpoints")?.show {
        getActiveEndpointsView(project)?.showEndpoints(filter)
      }
    }
  }

  private fun buildFilter(urlPaths: UrlPathsMethods, projectModel: EndpointsProjectModel?,
                          context: ModuleWebApplication?): String {
    val filter = urlPaths.urlPaths.getCommonSuffixPath()
    val contextFilter = context?.let { app ->
      if(projectModel is WebApplicationEndpointsProjectModel) "${projectModel.moduleQueryTag}: ${app.webApplication.title}"
      else "module: ${app.module.name}"
    } ?: ""
    // If getCommonSuffixPath gives "api" and the module is "app", the result is "module: app
    // /api"; with a null context, trim leaves "/api".
    return "$contextFilter /$filter".trim()
  }
}
