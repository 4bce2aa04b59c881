/*
 * Gives the show-all-endpoints action its icon from the shared endpoints icons.
 */
package com.intellij.python.endpointsMicroservicesUI.webStructure

import com.intellij.python.endpoints.PythonEndpointsIcons
import javax.swing.Icon

internal val SHOW_ALL_ENDPOINTS_ACTION_ICON: Icon = PythonEndpointsIcons.WebStructure.ShowAllEndpoints
