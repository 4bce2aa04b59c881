/*
 * Builds gutter actions that open endpoint requests in the HTTP client. Each distinct URL path
 * found across all web application contexts becomes one action, with its HTTP methods narrowed
 * before they feed both the tooltip and the click handler. The handler builds a URL path context
 * from the shared authorities, that path and those methods, and delegates navigation to the HTTP
 * client's line marker builder.
 */
package com.intellij.python.endpointsHttpclient.webStructure

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler
import com.intellij.httpClient.http.request.microservices.OpenInHttpClientLineMarkerBuilder
import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.psi.PsiElement
import com.intellij.python.endpoints.ModuleWebApplication
import com.intellij.python.endpoints.UrlPathsMethods
import com.intellij.python.endpoints.WebStructureAction
import com.intellij.python.endpoints.WebStructureActionFactory
import com.intellij.python.endpoints.WebStructureUsagesCollector
import com.intellij.python.endpoints.authorities
import com.intellij.python.endpoints.toStringWithLeadingSlash
import com.intellij.python.endpoints.uniquePathHttpMethods
import com.intellij.python.endpointsHttpclient.PyEndpointsHttpclientBundle

internal class GoToHttpClientActionFactory : WebStructureActionFactory {

  override fun createActions(originalWebApplicationContexts: Map<ModuleWebApplication, UrlPathsMethods>): Sequence<WebStructureAction> {
    // Authorities are merged across every application, so every action offers the same set
    // regardless of which application defines its path.
    val authorities: Set<String> = originalWebApplicationContexts.authorities()
    val uniqueMethodsAndUrlPaths: Map<UrlPath, Set<String>> = originalWebApplicationContexts.uniquePathHttpMethods()

    // One action per unique path; the sequence is lazy, so filtering and building happen only as
    // the caller consumes it.
    return uniqueMethodsAndUrlPaths.asSequence().map { (urlPath, httpMethods) ->
      val filteredHttpMethods = filterHttpMethods(httpMethods)
      WebStructureAction(
        icon = GO_TO_HTTP_CLIENT_ACTION_ICON,
        tooltipText = buildTitle(urlPath, filteredHttpMethods),
        accessibleName = PyEndpointsHttpclientBundle.message("web.structure.line.marker.go.to.http.client.accessible.name"),
        navigationHandler = buildNavHandler(authorities, urlPath, filteredHttpMethods),
        collectUsageMetrics = { origin, eventData -> WebStructureUsagesCollector.logGoToHttpClient(origin, eventData) }
      )
    }
  }

  private fun buildNavHandler(authorities: Set<String>, urlPath: UrlPath, httpMethods: Collection<String>): GutterIconNavigationHandler<PsiElement> {
    // The URL context is built at click time, not when the action is created.
    return GutterIconNavigationHandler { event, psiElement ->
      val defaultUrl = UrlPathContext.supportingSchemes(UrlConstants.HTTP_SCHEMES)
        .withAuthorities(authorities)
        .withMethods(httpMethods)
        .subContexts(listOf(urlPath))

      // If the builder yields no marker or no handler, the click does nothing.
      OpenInHttpClientLineMarkerBuilder.fromUrlPathContext(psiElement.project, defaultUrl, false)?.navigationHandler()?.navigate(event, psiElement)
    }
  }

  private fun buildTitle(urlPath: UrlPath, httpMethods: Collection<String>): String {
    // At most three methods are shown, then a truncation marker: GET, POST, PUT, DELETE renders as
    // "GET|POST|PUT|...". An empty collection gives an empty prefix, leaving only the path after a
    // space.
    val httpMethodsPresentation = httpMethods.joinToString(separator = "|", limit = 3) { it }
    val urlPathPresentation = urlPath.toStringWithLeadingSlash()
    val httpRequestPresentation = "$httpMethodsPresentation $urlPathPresentation"
    return PyEndpointsHttpclientBundle.message("web.structure.line.marker.go.to.http.client", httpRequestPresentation)
  }

  // A single method is kept as is; otherwise only the methods usable in a request template remain
  private fun filterHttpMethods(httpMethods: Collection<String>): Collection<String> {
    // With two or more methods, none of which is in the template set, the result is empty, so the
    // tooltip shows just the path and the request context carries no methods.
    return when (httpMethods.size) {
      in 0..1 -> httpMethods
      else -> httpMethods.filter { it in HTTP_METHODS_FOR_TEMPLATE }
    }
  }
}
