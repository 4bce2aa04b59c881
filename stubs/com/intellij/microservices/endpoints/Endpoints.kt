// Stand-in for the host IDE's endpoints API (providers, filters, presentation), written here from the callers.
package com.intellij.microservices.endpoints

import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.PsiElement
import javax.swing.Icon

class EndpointType(val queryTag: String)

object EndpointTypes {
  @JvmField val HTTP_SERVER_TYPE = EndpointType("HTTP-Server")
}

class FrameworkPresentation(val queryTag: String, val title: String, val icon: Icon?)

interface EndpointsFilter

open class ModuleEndpointsFilter(val module: Module) : EndpointsFilter

interface EndpointsProvider<G : Any, E : Any> {
  enum class Status { UNAVAILABLE, AVAILABLE, HAS_ENDPOINTS }

  val presentation: FrameworkPresentation
  val endpointType: EndpointType
  fun getStatus(project: Project): Status
  fun getEndpointGroups(project: Project, filter: EndpointsFilter): Iterable<G>
  fun getEndpoints(group: G): Iterable<E>
  fun isValidEndpoint(group: G, endpoint: E): Boolean
  fun getEndpointPresentation(group: G, endpoint: E): ItemPresentation
  fun getModificationTracker(project: Project): ModificationTracker
  fun getDocumentationElement(group: G, endpoint: E): PsiElement? = null
  fun getNavigationElement(group: G, endpoint: E): PsiElement? = null

  companion object {
    @JvmField val EP_NAME = ExtensionPointName<EndpointsProvider<*, *>>("com.intellij.microservices.endpointsProvider")

    @JvmStatic fun getAvailableProviders(project: Project): Sequence<EndpointsProvider<*, *>> =
      EP_NAME.extensionList.asSequence().filter { it.getStatus(project) != Status.UNAVAILABLE }
  }
}

interface EndpointsUrlTargetProvider<G : Any, E : Any> : EndpointsProvider<G, E> {
  fun getUrlTargetInfo(group: G, endpoint: E): Iterable<UrlTargetInfo>
}

/** Turns the `tag: value` words of the endpoints view's search into filters. */
interface EndpointsProjectModel {
  val moduleQueryTag: String
  fun createFilter(project: Project, tagValue: String): EndpointsFilter?

  companion object {
    @JvmField val EP_NAME = ExtensionPointName<EndpointsProjectModel>("com.intellij.microservices.endpointsProjectModel")
  }
}
