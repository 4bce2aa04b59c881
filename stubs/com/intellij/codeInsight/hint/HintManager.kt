// Stand-in for the host IDE's hints: a shown hint is kept with its text and place.
package com.intellij.codeInsight.hint

import com.intellij.ui.awt.RelativePoint
import javax.swing.JComponent

class HintManager {
  class Hint(val component: JComponent, val point: RelativePoint)

  val shown = mutableListOf<Hint>()

  /**
   * Records only; the IDE also shows it, hidden per flags or timeout.
   */
  fun showHint(component: JComponent, point: RelativePoint, flags: Int, timeout: Int) {
    shown += Hint(component, point)
  }

  companion object {
    const val HIDE_BY_ANY_KEY = 1
    const val HIDE_BY_SCROLLING = 4
    const val HIDE_BY_OTHER_HINT = 8
    private val instance = HintManager()
    @JvmStatic fun getInstance(): HintManager = instance
  }
}
