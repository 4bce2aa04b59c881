/*
 * Reads pandas DataFrames live through the debugger helper. Table info and row loading come from
 * the inherited helper-based code. Describe output goes to the pandas parser, and sorting goes to
 * the shared sort command. Reading a printed table is refused.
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
import com.intellij.scientific.tables.api.DSTableDataType
import javax.swing.RowSorter

/**
 * Project-level service for PANDAS_DATA_FRAME, beside the Series provider on the same helper.
 */
@Service(Service.Level.PROJECT)
internal class PyPandasDataFrameProvider(val project: Project) : PyDevdTableDataProviderWithAdditionalData() {
  override val type = DSTableDataType.PANDAS_DATA_FRAME
  override val pydevdId = PyDevdID.PANDAS

  override fun parseTextToFrameInfo(text: String): DSDataFrameInfo {
    // A DataFrame is read only through the executor; a printed-text table throws here.
    throw NotImplementedError("Showing DataFrames as tables isn't supported for non-executed cells")
  }

  override fun parseTextToTableData(id: DataId, table: String): DSTableData {
    throw NotImplementedError("Showing DataFrames as tables isn't supported for non-executed cells")
  }

  override fun getSortingCommand(tableVariable: String,
                                 sortKeys: List<RowSorter.SortKey>,
                                 columns: List<String>,
                                 indexColumnWidth: Int): String {
    // Passes the keys, columns and index width through unchanged.
    return getSortCommand(tableVariable, sortKeys, columns, indexColumnWidth)
  }

  override fun isFallbackToStaticTableSupported(): Boolean {
    // A static printed table is never offered in place of the live one.
    return false
  }

  override fun parseDescribeCommandResult(dataFrameRowsCount: Int, describeCommandResult: String): List<ColumnDescriptionStatistics>? {
    return PandasDescribeParsing.parseDescribeCommandResult(dataFrameRowsCount, describeCommandResult)
  }
}
