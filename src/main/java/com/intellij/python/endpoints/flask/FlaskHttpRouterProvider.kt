/*
 * Supplies the Flask icon and a path specification that splits a joined rule on slashes and turns
 * each segment that is wholly a placeholder into a variable.
 */
package com.intellij.python.endpoints.flask

import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlPathSpecification
import com.intellij.python.endpoints.VariableBasedRouterIndexHttpRouterProvider
import com.intellij.python.endpoints.WebApplicationLogo
import javax.swing.Icon

/**
 * Routers of Flask apps and blueprints. A rule's `<converter:name>` is a path variable.
 */
class FlaskHttpRouterProvider : VariableBasedRouterIndexHttpRouterProvider(FlaskRouterResolver(), FlaskRouterIndex.NAME) {
  override val endpointIcon: Icon get() = WebApplicationLogo.APP_FLASK.icon

  override val pathSpecification: UrlPathSpecification = UrlPathSpecification { path ->
    UrlPath(path.removePrefix("/").split('/').map { segment ->
      VARIABLE.matchEntire(segment)?.let { UrlPath.PathSegment.Variable(it.groupValues[1]) } ?: UrlPath.PathSegment.Exact(segment)
    })
  }

  companion object {
    /**
     * The converter part is optional and dropped, so "<int:id>" and "<id>" both give the variable
     * id. "user<id>" stays exact because matchEntire needs the whole segment.
     */
    private val VARIABLE = Regex("<(?:[^:>]+:)?([^>]+)>")
  }
}
