// Stand-in for the host IDE's action toolbar: a Swing tool bar with a button for each action of its group.
package com.intellij.openapi.actionSystem

import com.intellij.ide.DataManager
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JToolBar
import javax.swing.SwingConstants

class ActionToolbar(val place: String, val actionGroup: ActionGroup, horizontal: Boolean) {
  private var target: JComponent? = null

  fun setTargetComponent(component: JComponent?) { target = component }
  var targetComponent: JComponent? get() = target; @JvmName("assignTargetComponent") set(value) { target = value }
  var layoutPolicy = 1

  /** The buttons are made from the group's actions when the tool bar is shown, as the group may fill later. */
  val component: JComponent = object : JToolBar(if (horizontal) SwingConstants.HORIZONTAL else SwingConstants.VERTICAL) {
    override fun addNotify() {
      super.addNotify()
      removeAll()
      for (action in actionGroup.getChildren(null)) {
        val presentation = action.templatePresentation
        add(JButton(presentation.text, presentation.icon).apply {
          toolTipText = presentation.description
          addActionListener { action.actionPerformed(AnActionEvent(DataManager.getInstance().getDataContext(target ?: this), Presentation(presentation.text), place)) }
        })
      }
    }
  }

  companion object {
    const val NOWRAP_LAYOUT_POLICY = 0
  }
}
