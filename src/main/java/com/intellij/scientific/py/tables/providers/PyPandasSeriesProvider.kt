/*
 * Project-level service for pandas Series. It relies on its parent class for loading table info
 * and on shared helpers for sorting and describe parsing. It adds only the Series-specific
 * dimension text and reports that fallback to a static table isn't supported.
 */
package com.intellij.scientific.py.tables.providers

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.scientific.py.tables.api.PyDevdID
import com.intellij.scientific.py.tables.commands.getSortCommand
import com.intellij.scientific.tables.DSTableData
import com.intellij.scientific.tables.DataId
import com.intellij.scientific.tables.api.ColumnDescriptionStatistics
import com.intellij.scientific.tables.api.DSDataFrameInfo
import com.intellij.scientific.tables.api.DSTableCommandExecutor
import com.intellij.scientific.tables.api.DSTableDataType
import javax.swing.RowSorter

@Service(Service.Level.PROJECT)
internal class PyPandasSeriesProvider(val project: Project) : PyDevdTableDataProviderWithAdditionalData() {
  override val type = DSTableDataType.PANDAS_SERIES
  override val pydevdId = PyDevdID.PANDAS

  override fun parseTextToFrameInfo(text: String): DSDataFrameInfo {
    throw NotImplementedError("Showing Series as tables isn't supported for non-executed cells")
  }

  override fun parseTextToTableData(id: DataId, table: String): DSTableData {
    throw NotImplementedError("Showing Series as tables isn't supported for non-executed cells")
  }

  override fun getSortingCommand(tableVariable: String,
                                 sortKeys: List<RowSorter.SortKey>,
                                 columns: List<String>,
                                 indexColumnWidth: Int): String {
    // No column list is passed on; the sort command is built from the keys and the index column
    // width alone.
    return getSortCommand(tableVariable, sortKeys, null, indexColumnWidth)
  }

  override fun isFallbackToStaticTableSupported(): Boolean {
    return false
  }

  override fun getTableInfo(commandExecutor: DSTableCommandExecutor, tableVariable: String, textTableOutput: String): DSDataFrameInfo {
    val tableInfo = super.getTableInfo(commandExecutor, tableVariable, textTableOutput)
    // Runs after super and replaces dim with text from the Series printout. For output ending
    // "Name: a, Length: 3, dtype: int64", the name part is cut and dim becomes "Length: 3, dtype:
    // int64".
    setSeriesDimensions(textTableOutput, tableInfo)
    return tableInfo
  }

  override fun parseDescribeCommandResult(dataFrameRowsCount: Int, describeCommandResult: String): List<ColumnDescriptionStatistics>? {
    // Describe output is parsed by the pandas helper, given the row count of the Series.
    return PandasDescribeParsing.parseDescribeCommandResult(dataFrameRowsCount, describeCommandResult)
  }
}
