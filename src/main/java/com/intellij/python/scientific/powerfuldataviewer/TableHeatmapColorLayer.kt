/*
 * Each render call scans the whole table, or only the rendered column when perColumn is set, for
 * cells whose text parses as a Double. It then places the rendered value between that set's
 * minimum and maximum.
 */
package com.intellij.python.scientific.powerfuldataviewer

import com.intellij.database.datagrid.DataGrid
import java.awt.Color
import javax.swing.JTable
import javax.swing.table.DefaultTableCellRenderer

/** Colors numeric cells from white for the least to red for the greatest number of the table, or of the column. */
class TableHeatmapColorLayer private constructor() : DefaultTableCellRenderer() {
  private var perColumn = false

  fun setPerColumn(perColumn: Boolean) { this.perColumn = perColumn }

  override fun getTableCellRendererComponent(table: JTable, value: Any?, selected: Boolean, focused: Boolean, row: Int, column: Int) = apply {
    super.getTableCellRendererComponent(table, value, selected, focused, row, column)
    val numbers = (0 until table.columnCount).filter { !perColumn || it == column }
      .flatMap { c -> (0 until table.rowCount).mapNotNull { "${table.getValueAt(it, c)}".toDoubleOrNull() } }
    // Example: numbers 10 to 20 and a cell of 15 give share 0.5 and background (255, 178, 178).
    // Text, or a set of equal numbers where 0/0 is NaN, gives 0.0, which is white.
    val share = "$value".toDoubleOrNull()?.let { (it - numbers.min()) / (numbers.max() - numbers.min()) }?.takeIf { it.isFinite() } ?: 0.0
    // Selected cells keep the selection background that the superclass call set.
    if (!selected) background = Color(255, 255 - (155 * share).toInt(), 255 - (155 * share).toInt())
  }

  companion object {
    /**
     * Becomes the grid's default renderer for every value type, replacing the one before;
     * perColumn starts false.
     */
    fun installOn(grid: DataGrid): TableHeatmapColorLayer? = TableHeatmapColorLayer().also { grid.getResultView().setDefaultRenderer(Any::class.java, it) }
  }
}
