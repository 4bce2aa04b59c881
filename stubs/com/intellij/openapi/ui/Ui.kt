// Stand-in for the host IDE's dialog panel: the panel a settings page or dialog shows.
package com.intellij.openapi.ui

import javax.swing.JPanel

open class DialogPanel : JPanel() {
  /** The panel keeps no bound values of its own here: its pages compare, store and load them. */
  open fun isModified(): Boolean = false
  open fun apply() {}
  open fun reset() {}
}
