// Stand-in for the host IDE's dialog panel, written here from the callers.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import java.awt.LayoutManager
import javax.swing.JPanel

enum class MessageType { INFO }

open class DialogPanel(layout: LayoutManager? = BorderLayout()) : JPanel(layout) {
  /** What the UI DSL's bindings store on apply, and its checks. */
  val applyCallbacks = mutableListOf<() -> Unit>()
  val validations = mutableListOf<() -> ValidationInfo?>()
  /**
   * Always false here; the IDE's panel reports whether its bound components changed.
   */
  open fun isModified(): Boolean = false
  open fun apply() = applyCallbacks.forEach { it() }
  open fun reset() {}
}

open class ComboBox<E>(model: javax.swing.ComboBoxModel<E>) : javax.swing.JComboBox<E>(model) {
  @Suppress("UNCHECKED_CAST")
  var item: E get() = selectedItem as E; set(value) { selectedItem = value }
}

object OnePixelDivider {
  @JvmField val BACKGROUND: java.awt.Color = java.awt.Color.LIGHT_GRAY
}
