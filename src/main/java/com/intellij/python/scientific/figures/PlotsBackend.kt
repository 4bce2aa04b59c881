/*
 * Names the environment variables set on Python runs for plot display, and the helper packages put
 * on their Python path.
 */
package com.intellij.python.scientific.figures

object PlotsBackend {
  const val PYCHARM_MATPLOTLIB_INTERACTIVE = "PYCHARM_MATPLOTLIB_INTERACTIVE"
  const val PYCHARM_MATPLOTLIB_INDEX = "PYCHARM_MATPLOTLIB_INDEX"
  const val PYCHARM_DISPLAY_PORT = "PYCHARM_DISPLAY_PORT"
  /**
   * The constant is named for the location hash, but the variable it names is PYCHARM_PROJECT_ID.
   */
  const val PYCHARM_PROJECT_LOCATION_HASH = "PYCHARM_PROJECT_ID"
  const val PYCHARM_INTERACTIVE_PLOTS = "PYCHARM_INTERACTIVE_PLOTS"
  @JvmField
  val PYCHARM_PLOTS_BACKEND_PACKAGES = listOf("pycharm_plotly_backend", "pycharm_matplotlib_backend", "pycharm_display")
  const val PYCHARM_DISPLAY_HTTP_PROXY = "PYCHARM_DISPLAY_HTTP_PROXY"
}
