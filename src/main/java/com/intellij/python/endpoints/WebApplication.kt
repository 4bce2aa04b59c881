/*
 * Builds a web application's endpoint list by walking its router tree depth-first from rootRouter.
 * renderEndpoints seeds route with a record for the root and calls process, which appends each
 * router's prefix to the path. process asks provider to render every handler using the current
 * route and authorities, then recurses into each routing-table child, pushing and popping it so
 * route always holds the chain down to the current router. Endpoints and authorities are each
 * computed lazily, once, and endpoints are sorted by line and then by method.
 */
package com.intellij.python.endpoints

import com.intellij.microservices.url.Authority
import kotlin.collections.ArrayDeque
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class WebApplication(val provider: HttpRouterProvider, val rootRouter: HttpRouter) {
  val endpoints: Collection<RenderedEndpoint> by lazy {
    return@lazy renderEndpoints()
  }

  val title: String
    get() = rootRouter.title

  val authorities: List<Authority.Exact> by lazy {
    provider.getAuthorities(rootRouter)
  }

  private fun renderEndpoints(): List<RenderedEndpoint> {
    val list = mutableListOf<RenderedEndpoint>()
    // The root record lets the cycle check in process also catch a child that mounts the root
    // router again.
    val genesis = RoutingTableRecord(null, "", rootRouter)
    val route: MutableList<RoutingTableRecord> = ArrayDeque(listOf(genesis))
    process(list, "", rootRouter, route)
    return list.sortedWith(compareBy<RenderedEndpoint> { it.line }.thenBy { it.method })
  }

  private fun process(
    endpoints: MutableList<RenderedEndpoint>,
    parentPath: String,
    httpRouter: HttpRouter,
    route: MutableList<RoutingTableRecord>,
  ) {
    val fullPath = parentPath + httpRouter.prefixPath
    for (handler in httpRouter.endpointHandlers) {
      // The first use of authorities calls provider.getAuthorities.
      val ep = provider.renderEndpoint(authorities, fullPath, route, handler)
      endpoints.add(ep)
    }
    for (child in httpRouter.routingTable) {
      // Skip routers already on the current route to avoid endless recursion
      val circularRecursion = route.any { record -> record.nextRouter == child.nextRouter }
      if (circularRecursion) continue
      // A blank child path falls back to the router's default mount path: with fullPath "/api",
      // child path "" and defaultMountPath "/v1", nextPath is "/api/v1".
      val nextPath = fullPath + (child.path.takeUnless { it.isBlank() } ?: child.nextRouter.defaultMountPath)
      route.add(child)
      process(endpoints, nextPath, child.nextRouter, route)
      // Popping restores route for the next sibling; without it, siblings would look like
      // ancestors and be skipped by the cycle check.
      route.removeLast()
    }
  }
}
