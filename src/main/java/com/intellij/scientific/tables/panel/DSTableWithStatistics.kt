/*
 * Builds a table whose grid is filled from a viewer, with the statistics header that the viewer's
 * provider makes. create resolves the provider for the data type, reads the table info and wires a
 * new grid to a new viewer. The table owns the viewer and a main-thread coroutine scope, and ends
 * both on dispose.
 */
package com.intellij.scientific.tables.panel

import com.intellij.database.datagrid.DataGrid
import com.intellij.database.run.ui.table.statisticsPanel.StatisticsTableHeader
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.scientific.tables.DSTableBundle
import com.intellij.scientific.tables.DSTableDataException
import com.intellij.scientific.tables.DSTableViewerImpl
import com.intellij.scientific.tables.DataId
import com.intellij.scientific.tables.api.DSTableCommandExecutor
import com.intellij.scientific.tables.api.DSTableDataProvider
import com.intellij.scientific.tables.api.DSTableDataType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * A table whose rows come from a viewer, with the statistics header its provider gives above the columns.
 */
class DSTableWithStatistics(grid: DataGrid, viewer: DSTableViewerImpl) : DSTableImpl(grid) {
  val loader = DSTableLoader(grid, viewer)
  val scope: CoroutineScope = MainScope()
  val statisticsHeader: StatisticsTableHeader?

  override val viewer: DSTableViewerImpl? get() = loader.viewer

  init {
    // Rows load before the header is made, so the header is created over a filled result view.
    loader.load()
    // In init, viewer is the constructor parameter and not the nullable property, so no null check
    // is needed.
    statisticsHeader = viewer.tableDataProvider.createStatisticsHeader(grid.getResultView(), viewer)
    grid.getResultView().statisticsHeader = statisticsHeader
    // The viewer is disposed together with this table.
    Disposer.register(this, viewer)
  }

  /**
   * Follows loader.viewer, so it reflects any viewer later assigned to the loader.
   */
  fun getDSTableCommandExecutor(): DSTableCommandExecutor? = viewer?.executor

  override fun dispose() {
    scope.cancel()
    super.dispose()
  }

  companion object {
    /**
     * The table of the live value of [expression], read by the provider of [type]; [textTableOutput] is the value's
     * printed text.
     */
    fun create(project: Project, expression: String, type: DSTableDataType, executor: DSTableCommandExecutor,
               textTableOutput: String, format: String? = null): DSTableWithStatistics {
      // An unsupported type fails here, before any grid or viewer is made.
      val provider = DSTableDataProvider.getInstance(project, type)
                     ?: throw DSTableDataException(DSTableBundle.message("ds.table.type.is.not.supported", type.shortName))
      val info = provider.getTableInfo(executor, expression, textTableOutput)
      return DSTableWithStatistics(DataGrid(project), DSTableViewerImpl(DataId(), expression, provider, executor, info, true, format))
    }
  }
}
