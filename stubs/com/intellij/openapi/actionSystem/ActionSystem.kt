// Stand-in for the host IDE's action toolbar: a Swing tool bar with a button for each action of its group.
package com.intellij.openapi.actionSystem

import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JMenu
import javax.swing.JMenuItem
import javax.swing.JPopupMenu
import javax.swing.JToolBar
import javax.swing.SwingConstants
import javax.swing.Timer

class ActionToolbarImpl(val place: String, val actionGroup: ActionGroup, horizontal: Boolean) : ActionToolbar {
  private var target: JComponent? = null
  private var policy = 1

  override fun setTargetComponent(component: JComponent?) { target = component }
  override fun getTargetComponent(): JComponent? = target
  override fun setLayoutStrategy(strategy: com.intellij.openapi.actionSystem.toolbarLayout.ToolbarLayoutStrategy) {}
  override fun getLayoutPolicy(): Int = policy
  override fun setLayoutPolicy(policy: Int) { this.policy = policy }
  override fun getComponent(): JComponent = component

  /** The buttons are made from the group's actions when the tool bar is shown, as the group may fill later. */
  private val component: JComponent = object : JToolBar(if (horizontal) SwingConstants.HORIZONTAL else SwingConstants.VERTICAL) {
    override fun addNotify() {
      super.addNotify()
      removeAll()
      for (action in actionGroup.getChildren(null)) {
        add(if (action is CustomComponentAction) action.createCustomComponent(action.templatePresentation, place) else ActionButton(action, place, target))
      }
    }
  }
}

/** A button of the action: the action's update shows or hides and enables it when it is shown, each half second after, and before a click performs it. */
class ActionButton(private val action: AnAction, private val place: String, private val target: JComponent?)
  : JButton(action.templatePresentation.text, action.templatePresentation.icon) {
  private val timer = Timer(500) { update() }

  init {
    toolTipText = action.templatePresentation.description
    addActionListener {
      update().takeIf { it.presentation.isEnabled }?.let { event ->
        if (action is ActionGroup && action.isPopup) JPopupMenu().also { menu(it, action, event) }.show(this, 0, height) else action.actionPerformed(event)
      }
    }
  }

  private fun update() = AnActionEvent(DataManager.getInstance().getDataContext(target ?: this), Presentation(action.templatePresentation.text), place).also {
    action.update(it)
    isVisible = it.presentation.isVisible
    isEnabled = it.presentation.isEnabled
  }

  override fun addNotify() { super.addNotify(); update(); timer.start() }
  override fun removeNotify() { timer.stop(); super.removeNotify() }

  /** Adds the group's actions to the menu, its groups as submenus. */
  private fun menu(menu: JComponent, group: ActionGroup, event: AnActionEvent) {
    for (child in group.getChildren(event)) menu.add(if (child is ActionGroup) JMenu(child.templatePresentation.text).also { menu(it, child, event) }
                                                     else JMenuItem(child.templatePresentation.text).apply { addActionListener { child.actionPerformed(event) } })
  }
}
