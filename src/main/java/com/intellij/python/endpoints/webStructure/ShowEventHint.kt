/*
 * Pops up a short-lived label hint at the mouse location, made from the plain text of a coloured
 * text and an icon.
 */
package com.intellij.python.endpoints.webStructure

import com.intellij.codeInsight.hint.HintManager
import com.intellij.ui.SimpleColoredText
import com.intellij.ui.awt.RelativePoint
import java.awt.event.MouseEvent
import javax.swing.Icon
import javax.swing.JLabel

/**
 * Shows a short hint with the text and icon where the mouse event happened.
 */
internal fun showEventHint(text: SimpleColoredText, icon: Icon, mouseEvent: MouseEvent) {
  val label = JLabel(text.toString(), icon, JLabel.LEFT)
  // The hint closes on any key, when another hint appears, or on scrolling.
  HintManager.getInstance().showHint(label, RelativePoint(mouseEvent),
                                     HintManager.HIDE_BY_ANY_KEY or HintManager.HIDE_BY_OTHER_HINT or HintManager.HIDE_BY_SCROLLING, 0)
}
