// Stand-in for the host IDE's dialog panel, written here from the callers.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import java.awt.LayoutManager
import javax.swing.JPanel

enum class MessageType { INFO }

open class DialogPanel(layout: LayoutManager? = BorderLayout()) : JPanel(layout) {
  /** The panel keeps no bound values of its own here: its pages compare, store and load them. */
  open fun isModified(): Boolean = false
  open fun apply() {}
  open fun reset() {}
}
