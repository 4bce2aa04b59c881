/*
 * Project-level service that presents eager tensors to the table viewer under the numpy-based
 * pydevd id. It turns UI sort keys into a Python dict literal for the debugger side and reports
 * that fallback to a static table isn't supported.
 */
package com.intellij.scientific.py.tables.providers

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.scientific.py.tables.api.PyDevdID
import com.intellij.scientific.py.tables.api.PyDevdTableDataProvider
import com.intellij.scientific.tables.DSTableData
import com.intellij.scientific.tables.DataId
import com.intellij.scientific.tables.api.DSDataFrameInfo
import com.intellij.scientific.tables.api.DSTableDataType
import javax.swing.RowSorter
import javax.swing.SortOrder

@Service(Service.Level.PROJECT)
internal class PyEagerTensorArrayProvider(val project: Project) : PyDevdTableDataProvider() {
  override val type = DSTableDataType.EAGER_TENSOR
  override val pydevdId = PyDevdID.NUMPY_BASED

  override fun parseTextToFrameInfo(text: String): DSDataFrameInfo {
    TODO("Showing tensors as tables isn't supported for non-executed cells")
  }

  override fun parseTextToTableData(id: DataId, table: String): DSTableData {
    TODO("Showing tensors as tables isn't supported for non-executed cells")
  }

  override fun getSortingCommand(tableVariable: String,
                                 sortKeys: List<RowSorter.SortKey>,
                                 columns: List<String>,
                                 indexColumnWidth: Int): String {
    // Kotlin's List.toString renders both lists as bare Python list literals. For variable t, keys
    // on column 2 ascending and column 0 descending give "{'data': t, 'sort_keys': ([2, 0], [True,
    // False])}".
    val columnsIds = sortKeys.map { it.column.toString() }
    // Any order other than ASCENDING, UNSORTED included, is sent as False.
    val columnOrders = sortKeys.map { if (it.sortOrder == SortOrder.ASCENDING) "True" else "False" }
    return "{'data': $tableVariable, 'sort_keys': ($columnsIds, $columnOrders)}"
  }

  override fun isFallbackToStaticTableSupported(): Boolean {
    return false
  }
}
