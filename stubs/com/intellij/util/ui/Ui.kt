// Stand-in for the host IDE's UI utilities: the busy icon and UI thread helpers.
package com.intellij.util.ui

import javax.swing.JLabel
import javax.swing.SwingUtilities

/** Shows that work named by the text is under way. */
class AsyncProcessIcon(name: String) : JLabel(name)

object UIUtil {
  @JvmStatic fun invokeLaterIfNeeded(runnable: Runnable) =
    if (SwingUtilities.isEventDispatchThread()) runnable.run() else SwingUtilities.invokeLater(runnable)
}
