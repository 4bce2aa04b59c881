/*
 * Loads plotly.svg through IconLoader relative to this class and exposes it to Java as a plain
 * static field.
 */
package com.intellij.python.scientific

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

object PythonScientificIcons {
  @JvmField val PlotlyIcon: Icon = IconLoader.getIcon("/icons/plotly.svg", PythonScientificIcons::class.java)
}
