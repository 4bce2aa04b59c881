package com.intellij.python.endpoints

import com.intellij.microservices.endpoints.EndpointsFilter

/**
 * Shows the endpoints of one web application.
 */
class WebApplicationEndpointsFilter(val webApplication: WebApplication) : EndpointsFilter
