// Stand-in for the host IDE's scroll panes and popup menus: a group's actions shown in a Swing popup menu.
package com.intellij.ui

import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import java.awt.Component
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JMenuItem
import javax.swing.JPopupMenu
import javax.swing.JScrollPane

object ScrollPaneFactory {
  @JvmStatic fun createScrollPane(view: Component): JScrollPane = JScrollPane(view)
}

abstract class PopupHandler : MouseAdapter() {
  abstract fun invokePopup(component: Component, x: Int, y: Int)
  override fun mousePressed(e: MouseEvent) { if (e.isPopupTrigger) invokePopup(e.component, e.x, e.y) }
  override fun mouseReleased(e: MouseEvent) = mousePressed(e)

  companion object {
    /** On a popup click, shows the group's actions with the component's data. */
    @JvmStatic fun installPopupMenu(component: JComponent, groupId: String, place: String): PopupHandler = object : PopupHandler() {
      override fun invokePopup(component: Component, x: Int, y: Int) {
        val menu = JPopupMenu()
        for (action in (ActionManager.getInstance().getAction(groupId) as ActionGroup).getChildren(null)) {
          val event = AnActionEvent(DataManager.getInstance().getDataContext(component), Presentation(action.templatePresentation.text), place)
          action.update(event)
          menu.add(JMenuItem(event.presentation.text).apply { isEnabled = event.presentation.isEnabled; addActionListener { action.actionPerformed(event) } })
        }
        menu.show(component, x, y)
      }
    }.also(component::addMouseListener)
  }
}
