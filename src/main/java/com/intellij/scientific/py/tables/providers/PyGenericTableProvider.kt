/*
 * Project-level service registered for the generic table type. Its one concrete answer is that
 * fallback to a static table is supported, which sets it apart from the numpy, eager tensor and
 * Series providers beside it, all of which answer false.
 */
package com.intellij.scientific.py.tables.providers

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.scientific.tables.DSTableData
import com.intellij.scientific.tables.DataId
import com.intellij.scientific.tables.api.DSDataFrameInfo
import com.intellij.scientific.tables.api.DSTableCommandExecutor
import com.intellij.scientific.tables.api.DSTableDataProvider
import com.intellij.scientific.tables.api.DSTableDataType
import javax.swing.RowSorter

@Service(Service.Level.PROJECT)
internal class PyGenericTableProvider(val project: Project) : DSTableDataProvider {
  override val type = DSTableDataType.GENERIC_TABLE
  override fun parseTextToFrameInfo(text: String): DSDataFrameInfo {
    TODO("Not yet implemented")
  }

  override fun parseTextToTableData(id: DataId, table: String): DSTableData {
    TODO("Not yet implemented")
  }

  override fun getTableInfo(commandExecutor: DSTableCommandExecutor,
                            tableVariable: String,
                            textTableOutput: String): DSDataFrameInfo {
    TODO("Not yet implemented")
  }

  override fun dataFrameGetData(commandExecutor: DSTableCommandExecutor,
                                dataId: DataId,
                                tableVariable: String,
                                format: String?,
                                start: Int,
                                end: Int): DSTableData {
    TODO("Not yet implemented")
  }

  override fun getSortingCommand(tableVariable: String,
                                 sortKeys: List<RowSorter.SortKey>,
                                 columns: List<String>,
                                 indexColumnWidth: Int): String {
    TODO("Not yet implemented")
  }

  override fun isFallbackToStaticTableSupported(): Boolean {
    return true
  }
}
