/*
 * Lets a toolbar show a ready-made Swing component as an action; performing the action does
 * nothing.
 */
package com.intellij.python.scientific.powerfuldataviewer

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import javax.swing.JComponent

class CustomComponentActionImpl(private val component: JComponent) : AnAction(), CustomComponentAction {
  override fun actionPerformed(e: AnActionEvent) {}
  /**
   * The same instance is returned on every call, and a Swing component has one parent, so placing
   * it in a second toolbar takes it out of the first.
   */
  override fun createCustomComponent(presentation: Presentation, place: String) = component
}
