/*
 * Builds the Python sort call for a Polars data frame, with one column name and one descending
 * flag per table sort key.
 */
package com.intellij.scientific.py.tables.providers

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.scientific.tables.api.DSTableDataType
import javax.swing.RowSorter
import javax.swing.SortOrder

@Service(Service.Level.PROJECT)
class PyPolarsDataFrameProvider(val project: Project) : PyPolarsBaseProvider() {
  override val type: DSTableDataType = DSTableDataType.POLARS_DATA_FRAME

  /**
   * Names are escaped for single-quoted literals, backslashes before quotes; keys on column 2
   * descending and column 0 ascending, with names a, b and it's, give df.sort(['it\'s','a'],
   * descending=[True,False]).
   */
  override fun getSortingCommand(tableVariable: String,
                                 sortKeys: List<RowSorter.SortKey>,
                                 columns: List<String>,
                                 indexColumnWidth: Int) =
    "$tableVariable.sort([${sortKeys.joinToString(",") {
      "'${columns[it.column].replace("\\", "\\\\").replace("'", "\\'")}'"
    }}], descending=[${sortKeys.joinToString(",") {
      if (it.sortOrder == SortOrder.DESCENDING) "True" else "False"
    }}])"
}
