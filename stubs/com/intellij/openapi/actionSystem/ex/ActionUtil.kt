// Stand-in for the host IDE's action utilities, written here from the callers.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import java.awt.event.InputEvent

object ActionUtil {
  @JvmStatic fun getAction(id: String): AnAction? = ActionManager.getInstance().getAction(id)

  /** Updates the action in the context and performs it when it stays enabled. */
  @JvmStatic fun invokeAction(action: AnAction, context: DataContext, place: String, inputEvent: InputEvent?, onDone: Runnable?) {
    val event = AnActionEvent(context, Presentation(action.templatePresentation.text), place, inputEvent)
    action.update(event)
    if (event.presentation.isEnabled) action.actionPerformed(event)
    onDone?.run()
  }
}

/** An action a toolbar shows as its own component. */
interface CustomComponentAction {
  fun createCustomComponent(presentation: Presentation, place: String): javax.swing.JComponent
}
