/*
 * Reacts to Swing children being added to a container by finding the table behind the new child
 * and installing a header on that table's grid. The left and right action groups come from the
 * constructor, or from registered actions when a group is null. The header is added before
 * onGridCreated runs, so the callback receives a grid that already has its toolbars.
 */
package com.intellij.scientific.py.tables.api

import com.intellij.database.datagrid.DataGrid
import com.intellij.database.datagrid.GridUtil
import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.scientific.tables.panel.DSTableImpl
import com.intellij.scientific.tables.panel.DS_TABLE_DATA_KEY
import java.awt.event.ContainerAdapter
import java.awt.event.ContainerEvent
import javax.swing.JComponent

// Adds the grid header toolbars once the table component is attached; missing groups fall back to the default actions.
class GridHeaderAdapter(private val leftActionGroup: ActionGroup?, private val rightActionGroup: ActionGroup?,
                        private val onGridCreated: (DataGrid) -> Unit): ContainerAdapter() {
  override fun componentAdded(e: ContainerEvent) {
    // The child is cast to JComponent. Its registered data provider is tried first, then the child
    // itself if it is a DataProvider. When neither exists, the event is ignored.
    val dataGrid = DataManager.getDataProvider(e.child as JComponent) ?: e.child as? DataProvider ?: return
    // The provider must supply a DSTableImpl under DS_TABLE_DATA_KEY, because the cast is
    // unconditional.
    val table = (DS_TABLE_DATA_KEY.getData(dataGrid) as DSTableImpl)
    val actionManager = ActionManager.getInstance()
    val actualLeftActionGroup = leftActionGroup ?: actionManager.getAction("DS.Console.EditorTableResult.Group.Short") as ActionGroup
    val actualRightActionGroup = rightActionGroup ?: actionManager.getAction("Base.Console.TableResult.Group.Secondary.Short") as ActionGroup
    GridUtil.addGridHeaderComponent(table.grid, true, actualLeftActionGroup, actualRightActionGroup)
    // Runs only after the header has been attached to this same grid.
    onGridCreated(table.grid)
  }
}
