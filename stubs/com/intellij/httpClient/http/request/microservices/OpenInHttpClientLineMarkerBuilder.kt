// Stand-in for the host IDE's HTTP client: opening a URL context gives the requests it would write to a scratch file.
package com.intellij.httpClient.http.request.microservices

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler
import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement

class OpenInHttpClientLineMarkerBuilder private constructor(val project: Project, val requests: List<String>) {
  /**
   * This only stores the requests on the project; the IDE's HTTP client opens them.
   */
  fun navigationHandler(): GutterIconNavigationHandler<PsiElement> = GutterIconNavigationHandler { _, _ ->
    project.putUserData(OPENED_REQUESTS, requests)
  }

  companion object {
    private val OPENED_REQUESTS = Key.create<List<String>>("http.client.opened.requests")

    /** The requests last opened in the HTTP client of the project. */
    @JvmStatic fun openedRequests(project: Project): List<String> = project.getUserData(OPENED_REQUESTS).orEmpty()

    /** One request per method and path, on the first scheme and authority; nothing for a context without paths. */
    @JvmStatic fun fromUrlPathContext(project: Project, context: UrlPathContext, withMethodGroups: Boolean): OpenInHttpClientLineMarkerBuilder? {
      if (context.paths.isEmpty()) return null
      val host = (context.schemes.firstOrNull() ?: "http://") + (context.authorities.firstOrNull() ?: "localhost")
      val methods = context.methods.ifEmpty { listOf("GET") }
      val requests = context.paths.flatMap { path -> methods.map { "$it $host/${path.getPresentation().removePrefix("/")}" } }
      return OpenInHttpClientLineMarkerBuilder(project, requests)
    }
  }
}
