/*
 * Removes the data wrangler panel from the data grid's right-hand view. Both the enablement check
 * and the action look up the grid in the event's data context, so with no grid the action is
 * hidden and performing it does nothing.
 */
package com.intellij.scientific.py.tables.panel.datawrangler.actions

import com.intellij.database.datagrid.DataGrid
import com.intellij.database.datagrid.GridUtil
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.scientific.tables.DSTableBundle

class DSHideDataWranglerAction : AnAction({ DSTableBundle.message("action.DS.DataWrangler.Hide.text") },
                                          AllIcons.General.HideToolWindow) {

  // A background thread is enough here because update only reads the grid from the data context.
  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  override fun update(e: AnActionEvent) {
    val context = e.dataContext
    val grid = GridUtil.getDataGrid(context)
    e.presentation.setEnabledAndVisible(grid != null)
  }

  override fun actionPerformed(e: AnActionEvent) {
    val context = e.dataContext
    val grid = GridUtil.getDataGrid(context) ?: return
    hideDataWranglerMainPanel(grid)
  }

  private fun hideDataWranglerMainPanel(grid: DataGrid) {
    grid.panel.rightView = null
  }


}
