// Stand-in for the host IDE's UI utilities, written here from the callers.
package com.intellij.util.ui

import java.awt.Color
import javax.swing.UIManager

object UIUtil {
  @JvmStatic fun getEditorPaneBackground(): Color = UIManager.getColor("EditorPane.background") ?: Color.WHITE
}
