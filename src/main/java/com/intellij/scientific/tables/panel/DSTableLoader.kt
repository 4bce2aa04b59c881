/*
 * Fills the grid with every row of the viewer's value at once, replacing the Swing model on each
 * load.
 */
package com.intellij.scientific.tables.panel

import com.intellij.database.datagrid.DataGrid
import com.intellij.database.datagrid.GridRequestSource
import com.intellij.scientific.tables.DSTableViewerImpl
import javax.swing.table.DefaultTableModel

/**
 * Loads the rows of the [viewer]'s value into the grid.
 */
class DSTableLoader(private val grid: DataGrid, var viewer: DSTableViewerImpl) {
  fun load() {
    val data = viewer.loadData(0, viewer.dataFrameInfo.rows)
    val cols = data.cols.orEmpty()
    // Turns columns into rows: cols [[1, 2], [a, b]] with rowCount 2 give the rows [1, a] and [2,
    // b].
    val rows = Array(data.rowCount) { row -> Array(cols.size) { cols[it][row] } }
    grid.getResultView().model = DefaultTableModel(rows, data.columnNames.toTypedArray())
  }

  fun loadAfterTransformations(source: GridRequestSource) = load()
}
