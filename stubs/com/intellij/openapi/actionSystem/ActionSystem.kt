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
        val presentation = action.templatePresentation
        if (action is CustomComponentAction) add(action.createCustomComponent(presentation, place)) else add(JButton(presentation.text, presentation.icon).apply {
          toolTipText = presentation.description
          addActionListener {
            val event = AnActionEvent(DataManager.getInstance().getDataContext(target ?: this), Presentation(presentation.text), place)
            if (action is ActionGroup && action.isPopup) JPopupMenu().also { menu(it, action, event) }.show(this, 0, height) else action.actionPerformed(event)
          }
        })
      }
    }
  }

  /** Adds the group's actions to the menu, its groups as submenus. */
  private fun menu(menu: JComponent, group: ActionGroup, event: AnActionEvent) {
    for (child in group.getChildren(event)) menu.add(if (child is ActionGroup) JMenu(child.templatePresentation.text).also { menu(it, child, event) }
                                                     else JMenuItem(child.templatePresentation.text).apply { addActionListener { child.actionPerformed(event) } })
  }

}
