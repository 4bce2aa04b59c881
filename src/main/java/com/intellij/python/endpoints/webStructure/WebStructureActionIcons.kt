/*
 * Gives the web structure view's copy-path, find-usages and navigate-back actions their icons,
 * each taken from the shared endpoints icons.
 */
package com.intellij.python.endpoints.webStructure

import com.intellij.python.endpoints.PythonEndpointsIcons
import javax.swing.Icon

internal val COPY_TO_CLIPBOARD_ACTION_ICON: Icon = PythonEndpointsIcons.WebStructure.CopyPath
internal val FIND_USAGES_ACTION_ICON: Icon = PythonEndpointsIcons.WebStructure.FindUsages
internal val GO_TO_PARENT_CONTEXT_ACTION_ICON: Icon = PythonEndpointsIcons.WebStructure.NavigateBack
