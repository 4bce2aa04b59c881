// Stand-in for the host IDE's Swing components, written here from the callers.
package com.intellij.ui.components

import java.awt.BorderLayout
import java.awt.event.ActionEvent
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTextField

class JBCheckBox(text: String? = null) : JCheckBox(text)

class JBTextField(columns: Int = 0) : JTextField(columns) {
  constructor(text: String?) : this() { setText(text) }
}

class TwoSideComponent(left: JComponent, right: JComponent) : JPanel(BorderLayout()) {
  init {
    add(left, BorderLayout.WEST)
    add(right, BorderLayout.EAST)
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

class JBLabel(text: String) : javax.swing.JLabel(text)

open class JBScrollPane(view: java.awt.Component) : javax.swing.JScrollPane(view)

open class JBPanel<T : JBPanel<T>> : javax.swing.JPanel()
