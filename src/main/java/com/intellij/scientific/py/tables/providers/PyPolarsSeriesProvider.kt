/*
 * Builds the Python sort call for a Polars series, which sorts by its values alone.
 */
package com.intellij.scientific.py.tables.providers

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.scientific.tables.api.DSTableDataType
import javax.swing.RowSorter
import javax.swing.SortOrder

@Service(Service.Level.PROJECT)
class PyPolarsSeriesProvider(val project: Project) : PyPolarsBaseProvider() {
  override val type: DSTableDataType = DSTableDataType.POLARS_SERIES

  override fun getSortingCommand(tableVariable: String,
                                 sortKeys: List<RowSorter.SortKey>,
                                 columns: List<String>,
                                 indexColumnWidth: Int): String {
    // Exactly one key is accepted; zero or several make require throw IllegalArgumentException.
    // Only the key's order is used, so a descending key on s gives s.sort(descending=True).
    require(sortKeys.size == 1) { "getSortingCommand for Polars Series got sortKeys with size greater than 1" }
    val sortOrder = if (sortKeys[0].sortOrder == SortOrder.DESCENDING) "True" else "False"
    return "$tableVariable.sort(descending=$sortOrder)"
  }
}
