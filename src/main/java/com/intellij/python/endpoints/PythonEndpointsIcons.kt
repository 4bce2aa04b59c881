/*
 * Loads the plugin's SVG icons: a neutral application icon, framework logos and icons for web
 * structure actions. Each holder object loads its icons once, on its first use.
 */
package com.intellij.python.endpoints

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

object PythonEndpointsIcons {
  /**
   * The paths start with a slash, so they are resolved from the resource root rather than from
   * this class's package.
   */
  private fun load(path: String): Icon = IconLoader.getIcon(path, PythonEndpointsIcons::class.java)

  @JvmField val AppNeutral: Icon = load("/icons/appNeutral.svg")

  object Frameworks {
    @JvmField val AppDjango: Icon = load("/icons/frameworks/appDjango.svg")
    @JvmField val AppFastApi: Icon = load("/icons/frameworks/appFastApi.svg")
    @JvmField val AppFlask: Icon = load("/icons/frameworks/appFlask.svg")
  }

  object WebStructure {
    @JvmField val GutterActions: Icon = load("/icons/webStructure/gutterActions.svg")
    @JvmField val CopyPath: Icon = load("/icons/webStructure/copyPath.svg")
    @JvmField val FindUsages: Icon = load("/icons/webStructure/findUsages.svg")
    @JvmField val NavigateBack: Icon = load("/icons/webStructure/navigateBack.svg")
    @JvmField val HttpClient: Icon = load("/icons/webStructure/httpClient.svg")
    @JvmField val ShowAllEndpoints: Icon = load("/icons/webStructure/showAllEndpoints.svg")
  }
}
