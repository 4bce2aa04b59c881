// Stand-in for the host IDE's Swing components, written here from the callers.
package com.intellij.ui.components

import java.awt.event.ActionEvent
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JTextField

class JBCheckBox(text: String? = null) : JCheckBox(text)

class JBTextField(columns: Int = 0) : JTextField(columns)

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
