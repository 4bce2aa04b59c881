/*
 * Registers Flask with the endpoints view under the Flask name and logo and takes its routers from
 * FlaskHttpRouterProvider.
 */
package com.intellij.python.endpoints.flask

import com.intellij.microservices.endpoints.FrameworkPresentation
import com.intellij.python.endpoints.WebApplicationEndpointsProvider
import com.intellij.python.endpoints.WebApplicationLogo

class FlaskEndpointsProvider : WebApplicationEndpointsProvider(
  FrameworkPresentation("Flask", "Flask", WebApplicationLogo.APP_FLASK.icon),
  FlaskHttpRouterProvider(),
)
