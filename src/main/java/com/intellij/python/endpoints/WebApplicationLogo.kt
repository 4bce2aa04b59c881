/*
 * Names the logo icons an application can be shown with: a neutral one and one for each supported
 * web framework.
 */
package com.intellij.python.endpoints

import javax.swing.Icon
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
enum class WebApplicationLogo(val icon: Icon) {
  APP_NEUTRAL(PythonEndpointsIcons.AppNeutral),
  APP_DJANGO(PythonEndpointsIcons.Frameworks.AppDjango),
  APP_FAST_API(PythonEndpointsIcons.Frameworks.AppFastApi),
  APP_FLASK(PythonEndpointsIcons.Frameworks.AppFlask)
}
