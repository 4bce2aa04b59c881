/*
 * Holds the go-to-HTTP-client action's icon, taken from the shared endpoints icons, and the method
 * names it writes templates for.
 */
package com.intellij.python.endpointsHttpclient.webStructure

import com.intellij.python.endpoints.PythonEndpointsIcons
import javax.swing.Icon

internal val GO_TO_HTTP_CLIENT_ACTION_ICON: Icon = PythonEndpointsIcons.WebStructure.HttpClient

/** The methods an HTTP request template is written for. */
internal val HTTP_METHODS_FOR_TEMPLATE: Set<String> = setOf("GET", "POST", "PUT", "PATCH", "DELETE")
