/*
 * The action and showTooltipLinkAction both call switchBetweenTableModes. The action finds the
 * panel in its data context and does nothing when there is none.
 */
package com.intellij.python.scientific.powerfuldataviewer

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

class SwitchBetweenTableModesAction : AnAction("Switch Table Mode") {
  override fun actionPerformed(e: AnActionEvent) {
    e.getData(PowerfulPyDataViewerPanel.PY_DATA_VIEWER_PANEL_DATA_KEY)?.switchBetweenTableModes()
  }
}

fun showTooltipLinkAction(panel: PowerfulPyDataViewerPanel) = panel.switchBetweenTableModes()
