/*
 * Serves pydevd-backed tables by turning table commands into Python code, running that code
 * through the caller's executor and parsing the text it returns. getTableInfo sends an info
 * command, then builds the frame description from that result and from the separate text output.
 * dataFrameGetData sends a slice command and parses the returned HTML into table data. Both paths
 * log a usage event after the command succeeds.
 */
package com.intellij.scientific.py.tables.api

import com.intellij.internal.statistic.utils.getPluginInfo
import com.intellij.scientific.py.tables.commands.parseDataFrameInfo
import com.intellij.scientific.py.tables.commands.parseTableHtmlToData
import com.intellij.scientific.py.tables.commands.setDataFrameDimensions
import com.intellij.scientific.tables.DSTableData
import com.intellij.scientific.tables.DSTableDataException
import com.intellij.scientific.tables.DataId
import com.intellij.scientific.tables.api.DSDataFrameInfo
import com.intellij.scientific.tables.api.DSTableCommandExecutor
import com.intellij.scientific.tables.api.DSTableDataProvider
import com.intellij.scientific.tables.api.DSTableTypeDataWithDocumentation
import com.intellij.scientific.tables.api.InfoTableCommand
import com.intellij.scientific.tables.api.SliceTableCommand
import com.intellij.scientific.tables.api.TableCommand
import com.intellij.scientific.tables.fus.DSTableDataProviderLogger

abstract class PyDevdTableDataProvider : DSTableDataProvider {
  abstract val pydevdId: PyDevdID

  /**
   * Lazy creation defers reading pydevdId until the first command. A subclass's overriding
   * property is not yet initialised while this superclass is being constructed.
   */
  private val commandCodeProvider by lazy { createCommandCodeProvider() }

  /**
   * Overriding this lets a subclass supply a provider that handles more command kinds. The result
   * is created once and cached in commandCodeProvider.
   */
  protected open fun createCommandCodeProvider(): PythonTableCommandCodeProvider = PythonTableCommandCodeProvider(pydevdId)

  /**
   * This member extension exists only inside the provider. It binds every executor call made here
   * to this provider's command code.
   */
  fun DSTableCommandExecutor.executeCommand(tableCommand: TableCommand): String =
    executeCommand(tableCommand, commandCodeProvider)

  @Throws(DSTableDataException::class)
  override fun getTableInfo(commandExecutor: DSTableCommandExecutor, tableVariable: String, textTableOutput: String): DSDataFrameInfo {
    val initResult = commandExecutor.executeCommand(InfoTableCommand(tableVariable))
    val tableTypeData = tableTypeDataWithDocumentation
    // The type's short name guides parsing. The parsed info then gets this provider's type and
    // documentation URL, whatever the parse produced.
    val tableInfo = parseDataFrameInfo(initResult, tableTypeData.shortName).apply {
      tableType = type
      this.documentationUrl = tableTypeData.documentationUrl
    }
    // Row and column dimensions come from the text output passed in, not from the info command
    // result.
    setDataFrameDimensions(textTableOutput, tableInfo)
    DSTableDataProviderLogger.tableInfoLoaded(type, getPluginInfo(this::class.java), commandExecutor.dataAccessorClass, tableInfo.rows, tableInfo.columnNames.size)
    return tableInfo
  }

  override fun dataFrameGetData(commandExecutor: DSTableCommandExecutor, dataId: DataId,
                            tableVariable: String, format: String?, start: Int, end: Int): DSTableData {
    val sliceInit = commandExecutor.executeCommand(SliceTableCommand(tableVariable, format, start, end))
    // Logs the requested row count rather than the rows actually returned. For example, start 100
    // and end 150 logs 50.
    DSTableDataProviderLogger.tableDataLoaded(type, getPluginInfo(this::class.java), commandExecutor.dataAccessorClass, end - start)
    return parseTableHtmlToData(dataId, sliceInit)
  }

  /**
   * Re-read from type on every access, so nothing is cached here.
   */
  private val tableTypeDataWithDocumentation: DSTableTypeDataWithDocumentation get() = type.typeDataWithDocumentation
}
