/*
 * Reads tables in two modes: by parsing a printed table, or by loading info and row ranges through
 * an executor. Providers also build sort expressions and may add a statistics header. getInstance
 * finds the provider for a type through the extension point and fetches it as a project service.
 */
package com.intellij.scientific.tables.api

import com.intellij.database.run.ui.table.TableResultView
import com.intellij.database.run.ui.table.statisticsPanel.StatisticsTableHeader
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.scientific.tables.DSTableData
import com.intellij.scientific.tables.DataId
import javax.swing.RowSorter

/**
 * Reads the table values of one [type]: from a printed output, or live through a command executor.
 */
interface DSTableDataProvider {
  val type: DSTableDataType

  fun parseTextToFrameInfo(text: String): DSDataFrameInfo
  fun parseTextToTableData(id: DataId, table: String): DSTableData
  fun getTableInfo(commandExecutor: DSTableCommandExecutor, tableVariable: String, textTableOutput: String): DSDataFrameInfo
  fun dataFrameGetData(commandExecutor: DSTableCommandExecutor, dataId: DataId, tableVariable: String, format: String?,
                       start: Int, end: Int): DSTableData

  /** The expression of the value sorted by the keys, whose columns count the index columns first. */
  fun getSortingCommand(tableVariable: String, sortKeys: List<RowSorter.SortKey>, columns: List<String>, indexColumnWidth: Int): String
  fun isFallbackToStaticTableSupported(): Boolean

  /** The header showing the statistics of the viewer's columns above [table], or none. */
  fun createStatisticsHeader(table: TableResultView, viewer: DSTableViewer): StatisticsTableHeader? = null

  companion object {
    /** Providers are project services that plugin.xml registers with the type they read. */
    private val EP_NAME = ExtensionPointName<DSTableDataProvider>("com.intellij.scientific.tables.dataProvider")

    fun getInstance(project: Project, type: DSTableDataType): DSTableDataProvider? {
      // The first registration whose type attribute equals the enum's name wins; with none, null
      // is returned.
      val implementation = EP_NAME.elements.firstOrNull { it.attributes["type"] == type.name }?.implementationClass ?: return null
      // Loads the class with this interface's class loader, then asks the project for that
      // service.
      return project.getService(Class.forName(implementation, true, DSTableDataProvider::class.java.classLoader)) as DSTableDataProvider
    }
  }
}
