// Stand-in for the host IDE's UI fonts, written here from the callers.
package com.intellij.util.ui

import java.awt.Color
import java.awt.Font
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingUtilities
import javax.swing.UIManager

class JBFont private constructor(font: Font) : Font(font) {
  companion object {
    @JvmStatic fun label(): JBFont = JBFont(UIManager.getFont("Label.font") ?: Font(Font.DIALOG, Font.PLAIN, 13))
  }
}

/** Shows that work named by the text is under way. */
class AsyncProcessIcon(name: String) : JLabel(name)

object UIUtil {
  @JvmStatic fun invokeLaterIfNeeded(runnable: Runnable) =
    if (SwingUtilities.isEventDispatchThread()) runnable.run() else SwingUtilities.invokeLater(runnable)

  @JvmStatic fun getEditorPaneBackground(): Color = UIManager.getColor("EditorPane.background") ?: Color.WHITE
}

class FormBuilder private constructor() {
  private val panel = JPanel(java.awt.GridLayout(0, 2))

  fun addLabeledComponent(label: String, component: JComponent) = apply { panel.add(JLabel(label)); panel.add(component) }
  fun getPanel() = panel

  companion object {
    @JvmStatic fun createFormBuilder() = FormBuilder()
  }
}
