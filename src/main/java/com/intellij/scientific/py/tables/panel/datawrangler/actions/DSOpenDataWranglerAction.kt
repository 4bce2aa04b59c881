/*
 * Shows the data wrangler panel on the right side of a table's grid. update enables the action
 * only when four things hold: a registry flag is on, the table in the context loads its full data,
 * the table is a DSTableWithStatistics, and its grid sits inside a DSTableFileEditor.
 * actionPerformed reuses a wrangler panel already found in the data context, or builds a new one,
 * and installs its component as the grid's right view.
 */
package com.intellij.scientific.py.tables.panel.datawrangler.actions

import com.intellij.database.datagrid.DataGrid
import com.intellij.database.datagrid.getOuterFileEditor
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.registry.Registry
import com.intellij.scientific.py.tables.panel.datawrangler.DataWranglerMainPanel
import com.intellij.scientific.py.tables.panel.datawrangler.findDataWranglerMainPanel
import com.intellij.scientific.tables.editor.DSTableFileEditor
import com.intellij.scientific.tables.panel.DS_TABLE_DATA_KEY
import com.intellij.scientific.tables.panel.DSTableWithStatistics

class DSOpenDataWranglerAction : AnAction() {
  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.EDT
  }

  override fun update(e: AnActionEvent) {
    val table = e.getData(DS_TABLE_DATA_KEY)
    // A missing table or viewer counts as not dynamic, so the action stays hidden.
    val isDynamicTable = table?.viewer?.loadFullTable ?: false
    val isEnabledByRegistry = Registry.`is`("tables.datawrangler.show.internal.action")
    e.presentation.setEnabledAndVisible(isEnabledByRegistry && table != null && isDynamicTable &&
                                        table is DSTableWithStatistics &&
                                        getOuterFileEditor(table.grid) is DSTableFileEditor)
  }

  override fun actionPerformed(e: AnActionEvent) {
    // A table of another type, or one without a grid, ends the action with no effect.
    val table = e.getData(DS_TABLE_DATA_KEY) as? DSTableWithStatistics ?: return
    val grid = table.grid ?: return
    val context = e.dataContext
    val dwPanel = getDWPanel(context, grid, table)
    grid.panel.rightView = dwPanel.component
  }

  private fun getDWPanel(context: DataContext, grid: DataGrid, table: DSTableWithStatistics): DataWranglerMainPanel {
    // A panel already present in the context is reused rather than created twice. A new panel is
    // registered with the grid as its parent disposable, so it is disposed together with the grid.
    return findDataWranglerMainPanel(context) ?: DataWranglerMainPanel(grid, table).also {
      Disposer.register(grid, it)
    }
  }
}
