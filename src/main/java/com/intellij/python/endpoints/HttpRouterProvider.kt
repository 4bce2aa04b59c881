/*
 * Defines what a web framework supplies: an activity check, the routers of a module, an endpoint
 * icon and optional authorities. By default there are no authorities, and both the navigation and
 * documentation of an endpoint point at its handler's declaration.
 */
package com.intellij.python.endpoints

import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlPathSpecification
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer
import javax.swing.Icon

/**
 * Finds the routers a web framework declares in a module.
 */
abstract class HttpRouterProvider {
  abstract val endpointIcon: Icon

  /** Turns a joined path template into a URL path. */
  open val pathSpecification: UrlPathSpecification = UrlPathSpecification { UrlPath.fromExactString(it.removePrefix("/")) }

  abstract fun isActive(project: Project): Boolean

  abstract fun findRouters(module: Module): Collection<HttpRouter>

  open fun getAuthorities(router: HttpRouter): List<Authority.Exact> = emptyList()

  open fun resolveRenderedEndpointNavigationPointer(route: Collection<RoutingTableRecord>, handler: HttpEndpointHandler): SmartPsiElementPointer<PsiElement>? =
    handler.pointer

  open fun resolveRenderedEndpointDocumentationPointer(route: Collection<RoutingTableRecord>, handler: HttpEndpointHandler): SmartPsiElementPointer<PsiElement>? =
    handler.pointer
}
