// Stand-in for the host IDE's graph future helpers.
package com.intellij.openapi.graph.util

import java.util.concurrent.Executor
import javax.swing.SwingUtilities

object Futures {
  /** Runs each continuation on the UI thread. */
  @JvmStatic fun inEdt(): Executor = Executor { SwingUtilities.invokeLater(it) }
}
