/*
 * Lists the Python web-application routes of one HttpRouterProvider in the endpoints view, with
 * one instance per router provider. Groups are the WebApplication objects owned by that router
 * provider, chosen according to the filter kind. Each group's RenderedEndpoint values are then
 * turned into list entries, documentation and navigation targets, URL target info and validity
 * checks. Cached results depend on the Python PSI modification tracker, so they refresh when
 * Python code changes.
 */
package com.intellij.python.endpoints

import com.intellij.icons.AllIcons
import com.intellij.microservices.endpoints.EndpointType
import com.intellij.microservices.endpoints.EndpointTypes
import com.intellij.microservices.endpoints.EndpointsFilter
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.endpoints.EndpointsUrlTargetProvider
import com.intellij.microservices.endpoints.FrameworkPresentation
import com.intellij.microservices.endpoints.ModuleEndpointsFilter
import com.intellij.microservices.endpoints.presentation.HttpMethodPresentation
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlQueryParameter
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.jetbrains.python.PythonLanguage
import org.jetbrains.annotations.ApiStatus
import javax.swing.Icon

@ApiStatus.Internal
open class WebApplicationEndpointsProvider(
  override val presentation: FrameworkPresentation,
  val httpRouterProvider: HttpRouterProvider,
) : EndpointsUrlTargetProvider<WebApplication, RenderedEndpoint> {
  override val endpointType: EndpointType
    get() = EndpointTypes.HTTP_SERVER_TYPE

  override fun getStatus(project: Project): EndpointsProvider.Status {
    // The status is HAS_ENDPOINTS only when the router provider reports itself active for the
    // project; otherwise the framework is merely AVAILABLE.
    return if (httpRouterProvider.isActive(project)) EndpointsProvider.Status.HAS_ENDPOINTS else EndpointsProvider.Status.AVAILABLE
  }

  /**
   * Only two filter kinds produce groups, and any other filter gives an empty list. Applications
   * whose provider is a different HttpRouterProvider are dropped, so each application is listed
   * only by the instance bound to its own router provider.
   */
  override fun getEndpointGroups(project: Project, filter: EndpointsFilter): Iterable<WebApplication> {
    return when (filter) {
      is WebApplicationEndpointsFilter -> {
        val application = filter.webApplication
        if (application.provider == httpRouterProvider) listOf(application) else emptyList()
      }
      is ModuleEndpointsFilter -> {
        // A module with no web structure (null) yields an empty list rather than failing.
        val webStructure = getModuleWebStructure(filter.module)
        webStructure?.webApplications?.filter { it.provider == httpRouterProvider } ?: emptyList()
      }
      else -> emptyList()
    }
  }

  override fun getEndpoints(group: WebApplication): Iterable<RenderedEndpoint> = group.endpoints

  override fun getEndpointPresentation(group: WebApplication, endpoint: RenderedEndpoint): ItemPresentation {
    // The icon comes from exact, case-sensitive matches of the method names against the two
    // companion sets. For example, GET plus POST gives RwAccess and only DELETE gives WriteAccess.
    // An empty set, or names found in neither set such as "CONNECT" or lowercase "get", give
    // Unknown.
    val hasReadAction = endpoint.methods.any { it in READ_METHODS }
    val hasWriteAction = endpoint.methods.any { it in WRITE_METHOD }

    val icon = when {
      hasReadAction && hasWriteAction -> AllIcons.Nodes.RwAccess
      hasReadAction -> AllIcons.Nodes.ReadAccess
      hasWriteAction -> AllIcons.Nodes.WriteAccess
      else -> AllIcons.Nodes.Unknown
    }

    // The location text is the file name behind the navigation pointer, or null when the pointer
    // or its file is missing.
    return HttpMethodPresentation(
      endpoint.path.toStringWithLeadingSlash(),
      endpoint.httpMethods,
      endpoint.navigationPointer?.virtualFile?.name,
      icon
    )
  }

  /**
   * Endpoint results depend only on Python PSI changes, so edits in other languages leave them
   * cached.
   */
  override fun getModificationTracker(project: Project): ModificationTracker =
    PsiManager.getInstance(project).modificationTracker.forLanguage(PythonLanguage.INSTANCE)

  override fun getDocumentationElement(group: WebApplication, endpoint: RenderedEndpoint): PsiElement? =
    endpoint.documentationPsiElement

  override fun getNavigationElement(group: WebApplication, endpoint: RenderedEndpoint): PsiElement? =
    endpoint.resolveToPsiElement()

  /**
   * Each endpoint maps to exactly one UrlTargetInfo, which forwards its properties to the
   * endpoint.
   */
  override fun getUrlTargetInfo(group: WebApplication, endpoint: RenderedEndpoint): List<UrlTargetInfo> {
    return listOf(
      object : UrlTargetInfo {
        // The path is copied from the segments once, when the object is built. Every other
        // property is a getter that reads the endpoint on each access.
        override val path: UrlPath = UrlPath(endpoint.path.segments)
        override val authorities: List<Authority>
          get() = endpoint.authorities
        override val contentTypes: Set<String>
          get() = endpoint.contentTypes
        override val documentationPsiElement: PsiElement?
          get() = endpoint.documentationPsiElement
        override val icon: Icon
          get() = endpoint.icon
        override val isDeprecated: Boolean
          get() = endpoint.isDeprecated
        override val methods: Set<String>
          get() = endpoint.methods
        override val queryParameters: Iterable<UrlQueryParameter>
          get() = endpoint.queryParameters
        override val schemes: List<String>
          get() = endpoint.schemes
        override val source: String
          get() = endpoint.source

        override fun resolveToPsiElement(): PsiElement? {
          return endpoint.resolveToPsiElement()
        }
      }
    )
  }

  /**
   * Both the navigation and the documentation pointer must resolve to a still-valid element. A
   * null pointer or a null element counts as invalid.
   */
  override fun isValidEndpoint(group: WebApplication, endpoint: RenderedEndpoint): Boolean =
    endpoint.navigationPointer?.element?.isValid == true && endpoint.documentationPointer?.element?.isValid == true

  companion object {
    /**
     * Only the icon choice in getEndpointPresentation uses these two sets.
     */
    val READ_METHODS: Set<String> = setOf("GET", "HEAD", "OPTIONS", "TRACE")
    val WRITE_METHOD: Set<String> = setOf("POST", "PATCH", "PUT", "DELETE")
  }
}
