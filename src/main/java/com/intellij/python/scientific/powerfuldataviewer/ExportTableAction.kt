/*
 * Copies every cell of the old table found in the action's data context to the system clipboard,
 * through the table's own transfer handler.
 */
package com.intellij.python.scientific.powerfuldataviewer

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import java.awt.Toolkit
import javax.swing.TransferHandler

/** Copies the old table's cells to the clipboard. */
class ExportTableAction : AnAction("Copy Table") {
  override fun actionPerformed(e: AnActionEvent) {
    val table = e.getData(PowerfulPyDataViewerPanel.PY_DATA_VIEWER_OLD_TABLE_KEY)?.table ?: return
    // The table's transfer handler exports the selected cells, so selectAll comes first, and the
    // user's selection stays replaced by the whole table.
    table.selectAll()
    table.transferHandler.exportToClipboard(table, Toolkit.getDefaultToolkit().systemClipboard, TransferHandler.COPY)
  }
}
