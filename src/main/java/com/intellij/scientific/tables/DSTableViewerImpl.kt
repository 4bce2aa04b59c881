/*
 * Binds a table value's expression to the provider and executor that read it, so loading rows is
 * one call. The secondary constructor takes its format from an existing viewer for a related
 * value. dataManager is this viewer itself, and disposal releases nothing.
 */
package com.intellij.scientific.tables

import com.intellij.scientific.tables.api.DSDataFrameInfo
import com.intellij.scientific.tables.api.DSTableCommandExecutor
import com.intellij.scientific.tables.api.DSTableDataProvider
import com.intellij.scientific.tables.api.DSTableViewer
import com.intellij.scientific.tables.editor.DSTableEditorPanelInfo

/**
 * A table value shown from [currentExpression]: its provider, the executor that runs its commands and its info.
 * [loadFullTable] is true for a live value whose rows are loaded through the executor.
 */
class DSTableViewerImpl(val dataId: DataId,
                        val currentExpression: String,
                        val tableDataProvider: DSTableDataProvider,
                        val executor: DSTableCommandExecutor,
                        override val dataFrameInfo: DSDataFrameInfo,
                        val loadFullTable: Boolean,
                        val format: String? = null) : DSTableViewer {
  /** A viewer of another value of the table shown by [dataManager], with its format. */
  constructor(dataId: DataId, dataManager: DSTableViewerImpl, currentExpression: String, tableDataProvider: DSTableDataProvider,
              executor: DSTableCommandExecutor, dataFrameInfo: DSDataFrameInfo, panelInfo: DSTableEditorPanelInfo, loadFullTable: Boolean) :
    this(dataId, currentExpression, tableDataProvider, executor, dataFrameInfo, loadFullTable, dataManager.format)

  /**
   * Returns this instance, so code asking for the data manager gets the viewer itself.
   */
  val dataManager: DSTableViewerImpl get() = this
  /**
   * Read from the info on each access, so it follows that object.
   */
  override val indexColumnWidth: Int get() = dataFrameInfo.indexColumnWidth

  /** Loads the rows [start, end) of the value. */
  fun loadData(start: Int, end: Int): DSTableData =
    tableDataProvider.dataFrameGetData(executor, dataId, currentExpression, format, start, end)

  /**
   * Holds nothing of its own to release.
   */
  override fun dispose() {}
}
