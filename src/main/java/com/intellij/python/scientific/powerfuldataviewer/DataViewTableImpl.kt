/*
 * Turns on cell selection in the base class's JTable and reports the selected cell to the panel's
 * focus consumer; goToCell moves the selection from code.
 */
package com.intellij.python.scientific.powerfuldataviewer

import com.intellij.openapi.util.Pair
import com.jetbrains.python.debugger.array.AbstractDataViewTable
import javax.swing.JTable
import javax.swing.event.ListSelectionListener

/** The old table; its focused cell goes to the panel's focus label. */
class DataViewTableImpl(panel: PowerfulPyDataViewerPanel, autoResize: Boolean) : AbstractDataViewTable() {
  init {
    table.autoResizeMode = if (autoResize) JTable.AUTO_RESIZE_ALL_COLUMNS else JTable.AUTO_RESIZE_OFF
    table.cellSelectionEnabled = true
    // One listener serves both selection models, since moving within a row changes only the column
    // model. selectedRow and selectedColumn are -1 when nothing is selected.
    val listener = ListSelectionListener { panel.focusConsumer.consume(Pair(table.selectedRow, table.selectedColumn)) }
    table.selectionModel.addListSelectionListener(listener)
    table.columnModel.selectionModel.addListSelectionListener(listener)
  }

  /**
   * Both coordinates must be non-null or !! throws; a changed selection reaches the focus consumer
   * through the listener above.
   */
  fun goToCell(coords: Pair<Int?, Int?>) = table.changeSelection(coords.first!!, coords.second!!, false, false)
}
