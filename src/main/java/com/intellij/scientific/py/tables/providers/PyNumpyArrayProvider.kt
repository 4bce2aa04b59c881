/*
 * Project-level service that shows numpy arrays as tables through pydevd. Table info comes from
 * running an info command through the given executor and parsing the reply with the numpy parser.
 * The result is then filled in with the table type, documentation link and dimensions, and a usage
 * event is logged. Sort requests use the same Python dict literal of column indices and True/False
 * flags as eager tensors, and fallback to a static table is refused.
 */
package com.intellij.scientific.py.tables.providers

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.scientific.py.tables.api.PyDevdID
import com.intellij.scientific.py.tables.api.PyDevdTableDataProvider
import com.intellij.scientific.py.tables.commands.parseDataFrameInfoForNumpy
import com.intellij.scientific.py.tables.commands.setDataFrameDimensions
import com.intellij.scientific.tables.DSTableData
import com.intellij.scientific.tables.DSTableDataException
import com.intellij.scientific.tables.DataId
import com.intellij.scientific.tables.api.DSDataFrameInfo
import com.intellij.scientific.tables.api.DSTableCommandExecutor
import com.intellij.scientific.tables.api.DSTableDataType
import com.intellij.scientific.tables.api.InfoTableCommand
import com.intellij.scientific.tables.fus.DSTableDataProviderLogger
import javax.swing.RowSorter
import javax.swing.SortOrder

@Service(Service.Level.PROJECT)
internal class PyNumpyArrayProvider(val project: Project) : PyDevdTableDataProvider() {
  override val type = DSTableDataType.NUMPY_ARRAY
  override val pydevdId = PyDevdID.NUMPY
  override fun parseTextToFrameInfo(text: String): DSDataFrameInfo {
    TODO("Showing numpy arrays as tables isn't supported for non-executed cells")
  }

  override fun parseTextToTableData(id: DataId, table: String): DSTableData {
    TODO("Showing numpy arrays as tables isn't supported for non-executed cells")
  }

  @Throws(DSTableDataException::class)
  override fun getTableInfo(commandExecutor: DSTableCommandExecutor,
                            tableVariable: String,
                            textTableOutput: String): DSDataFrameInfo {
    // The structure comes from the live info command; textTableOutput is used only for the
    // dimensions further down.
    val commandResult = commandExecutor.executeCommand(InfoTableCommand(tableVariable))
    val tableTypeData = type.typeDataWithDocumentation
    // apply fills in fields on the parsed info, and the qualified this takes type from the
    // provider rather than from the info object acting as receiver.
    val dataFrameInfo = parseDataFrameInfoForNumpy(commandResult, tableTypeData.shortName).apply {
      tableType = this@PyNumpyArrayProvider.type
      documentationUrl = tableTypeData.documentationUrl
    }
    setDataFrameDimensions(textTableOutput, dataFrameInfo)
    val pluginInfo = com.intellij.internal.statistic.utils.getPluginInfo(this::class.java)
    val dataAccessor = commandExecutor.dataAccessorClass
    // This is logged last, so the row count and column count are read from the fully filled info
    // object.
    DSTableDataProviderLogger.tableInfoLoaded(type,
                                              pluginInfo,
                                              dataAccessor,
                                              dataFrameInfo.rows,
                                              dataFrameInfo.columnNames.size)
    return dataFrameInfo
  }

  override fun getSortingCommand(tableVariable: String,
                                 sortKeys: List<RowSorter.SortKey>,
                                 columns: List<String>,
                                 indexColumnWidth: Int): String {
    // Same encoding as the eager tensor provider: column indices, with "True" for ASCENDING and
    // "False" otherwise, as Python list literals.
    val columnsIds = sortKeys.map { it.column.toString() }
    val columnOrders = sortKeys.map { if (it.sortOrder == SortOrder.ASCENDING) "True" else "False" }
    return "{'data': $tableVariable, 'sort_keys': ($columnsIds, $columnOrders)}"
  }

  override fun isFallbackToStaticTableSupported(): Boolean {
    return false
  }
}
