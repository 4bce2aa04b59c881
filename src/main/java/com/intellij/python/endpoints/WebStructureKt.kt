/*
 * Helpers for web-structure output: a leaf anchor for gutter actions, joining route pieces into a
 * path string, and rendering a handler into a RenderedEndpoint.
 */
package com.intellij.python.endpoints

import com.intellij.microservices.url.Authority
import com.intellij.psi.PsiElement

// Descends through first children down to the innermost leaf.
internal fun PsiElement.getGutterActionsAnchor(): PsiElement {
  var anchor: PsiElement = this
  while (true) {
    // An element with no children is returned as is.
    anchor = anchor.firstChild ?: return anchor
  }
}

internal fun Collection<PathElement>.buildPath(): String = buildString {
  for (it in this@buildPath) {
    append(it.path)
  }
  // When the last piece is a routing-table record, the prefix of the router it leads to is
  // appended. For example, pieces "/api" and "/v1" ending at a record whose next router has prefix
  // "/users" give "/api/v1/users".
  val element = this@buildPath.lastOrNull()
  if (element is RoutingTableRecord) {
    append(element.nextRouter.prefixPath)
  }
}

internal fun HttpRouterProvider.renderEndpoint(
  authorities: List<Authority.Exact>,
  basePath: String,
  route: Collection<RoutingTableRecord>,
  handler: HttpEndpointHandler,
): RenderedEndpoint {
  return RenderedEndpoint(
    path = pathSpecification.parsePath(basePath + handler.path),
    httpMethods = handler.httpMethods,
    endpointIcon = endpointIcon,
    navigationPointer = resolveRenderedEndpointNavigationPointer(route, handler),
    documentationPointer = resolveRenderedEndpointDocumentationPointer(route, handler),
    authorities = authorities,
  )
}
