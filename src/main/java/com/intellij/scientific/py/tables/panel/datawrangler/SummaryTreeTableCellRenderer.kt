/*
 * Draws summary cells. For CellContent values it appends the text right-aligned, using the greyed
 * style when isGrey is set; any other value leaves the cell blank.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.ui.ColoredTableCellRenderer
import com.intellij.ui.SimpleTextAttributes
import javax.swing.JTable
import javax.swing.SwingConstants

class SummaryTreeTableCellRenderer : ColoredTableCellRenderer() {
  override fun customizeCellRenderer(table: JTable, value: Any?, selected: Boolean, hasFocus: Boolean, row: Int, column: Int) {
    if (value !is CellContent) return
    val style = if (value.isGrey) SimpleTextAttributes.GRAYED_ATTRIBUTES else SimpleTextAttributes.SIMPLE_CELL_ATTRIBUTES

    append(value.displayedText, style)
    setTextAlign(SwingConstants.RIGHT)
  }

}
