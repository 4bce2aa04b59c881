// Stand-in for the host IDE's Swing components, written here from the callers.
package com.intellij.ui.components

import java.awt.event.ActionEvent
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JTextField

class JBCheckBox(text: String? = null) : JCheckBox(text)

class JBTextField(columns: Int = 0) : JTextField(columns) {
  constructor(text: String?) : this() { setText(text) }
}

/** The left component at the start, the right one at the end. */
class TwoSideComponent(left: java.awt.Component, right: java.awt.Component) : javax.swing.JPanel(java.awt.BorderLayout()) {
  init {
    add(left, java.awt.BorderLayout.WEST)
    add(right, java.awt.BorderLayout.EAST)
  }
}

/** A link-styled button that runs its action when clicked. */
class ActionLink(text: String, action: (ActionEvent) -> Unit) : JButton(text) {
  init {
    isBorderPainted = false
    isContentAreaFilled = false
    addActionListener { action(it) }
  }
}
