/*
 * Shows one row for each FunctionStat in a table that can be sorted, and gives actions the
 * selected stat, its source locations and the call graph view. The model reads straight from the
 * stats list. Sorting only changes the view order, so a selected row is mapped back to its model
 * index. The call graph view stays null until setCallGraphView is called.
 */
package com.intellij.python.profiler

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.project.Project
import com.intellij.python.profiler.callgraph.CallGraphView
import javax.swing.JTable
import javax.swing.ListSelectionModel
import javax.swing.RowSorter
import javax.swing.SortOrder
import javax.swing.table.AbstractTableModel

/**
 * The execution statistics table: a row for each function, slowest first; it can be sorted by any column.
 */
class ExecStatsView(private val project: Project, private val localPathFunction: (String) -> String, private val stats: List<FunctionStat>)
  : JTable(), DataProvider {
  private var callGraphView: CallGraphView? = null

  init {
    model = object : AbstractTableModel() {
      override fun getRowCount() = stats.size
      override fun getColumnCount() = COLUMNS.size
      override fun getColumnName(column: Int) = PythonProfilerBundle.message(COLUMNS[column])
      override fun getColumnClass(column: Int): Class<*> = COLUMN_CLASSES[column]

      override fun getValueAt(row: Int, column: Int): Any = stats[row].run {
        when (column) {
          0 -> name
          1 -> callCount
          // Times are kept in seconds and shown in milliseconds.
          2 -> ownTime * 1000
          3 -> totalTime * 1000
          else -> "$file:${line + 1}"
        }
      }
    }
    autoCreateRowSorter = true
    // Index 3 is total time, so rows start sorted by descending total time.
    rowSorter.sortKeys = listOf(RowSorter.SortKey(3, SortOrder.DESCENDING))
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
  }

  fun setCallGraphView(callGraphView: CallGraphView) {
    this.callGraphView = callGraphView
  }

  /**
   * selectedRow is a view index, -1 when nothing is selected, and convertRowIndexToModel maps it
   * back through the sorter.
   */
  private val selectedStat: FunctionStat? get() = selectedRow.takeIf { it >= 0 }?.let { stats[convertRowIndexToModel(it)] }

  override fun getData(dataId: String): Any? = when (dataId) {
    FUNCTION_STAT.name -> selectedStat
    CALL_GRAPH_VIEW.name -> callGraphView
    CommonDataKeys.NAVIGATABLE_ARRAY.name -> selectedStat?.let { findNavigatables(project, it, localPathFunction) }
    else -> null
  }

  private companion object {
    val COLUMNS = listOf("python.profiler.column.name", "python.profiler.column.calls", "python.profiler.column.own.time",
                         "python.profiler.column.total.time", "python.profiler.column.file")
    /**
     * Boxed numeric classes make the table's default renderer and sorter treat those columns as
     * numbers, not text.
     */
    val COLUMN_CLASSES = listOf(String::class.java, Int::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType, String::class.java)
  }
}
