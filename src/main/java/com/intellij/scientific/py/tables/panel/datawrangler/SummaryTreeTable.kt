/*
 * Draws CellContent values with the summary cell renderer and hands its summary model back to
 * callers.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.ui.treeStructure.treetable.TreeTable

class SummaryTreeTable(private val model: SummaryTreeModel) : TreeTable(model) {
  init {
    setDefaultRenderer(CellContent::class.java, SummaryTreeTableCellRenderer())
  }

  fun getSummaryTreeModel(): SummaryTreeModel = model
}
