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
  fun asBold(): JBFont = JBFont(deriveFont(BOLD))

  companion object {
    @JvmStatic fun label(): JBFont = JBFont(UIManager.getFont("Label.font") ?: Font(Font.DIALOG, Font.PLAIN, 13))
    @JvmStatic fun h4(): JBFont = JBFont(label().deriveFont(label().size2D + 1))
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
  /**
   * Every cell here is the same size; the platform's form sizes each row to its content.
   */
  private val panel = JPanel(java.awt.GridLayout(0, 2))

  fun addLabeledComponent(label: String, component: JComponent) = apply { panel.add(JLabel(label)); panel.add(component) }
  fun getPanel() = panel

  companion object {
    @JvmStatic fun createFormBuilder() = FormBuilder()
  }
}

class JBDimension(width: Int, height: Int) : java.awt.Dimension(width, height)

object JBUI {
  object CurrentTheme {
    object Notification {
      /**
       * A fixed color in this stub; the platform reads it from the current theme.
       */
      @JvmField val BACKGROUND: Color = Color(0xF2F5FA)
    }
    object ToolWindow {
      @JvmStatic fun background(): Color = UIManager.getColor("Panel.background") ?: Color.WHITE
    }
  }
}
