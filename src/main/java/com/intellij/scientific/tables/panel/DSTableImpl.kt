/*
 * Ties a table object to its grid. Other code finds the table by asking the grid's data context
 * for DS_TABLE_DATA_KEY, and disposing the table disposes the grid.
 */
package com.intellij.scientific.tables.panel

import com.intellij.database.datagrid.DataGrid
import com.intellij.ide.DataManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.util.Disposer
import com.intellij.scientific.tables.DSTableViewerImpl

val DS_TABLE_DATA_KEY: DataKey<DSTableImpl> = DataKey.create("DS_TABLE_DATA_KEY")

/**
 * A table shown in [grid]; the grid's component gives the table under [DS_TABLE_DATA_KEY].
 */
open class DSTableImpl(val grid: DataGrid) : Disposable {
  open val viewer: DSTableViewerImpl? get() = null

  init {
    // Answers only that key, matched by name; any other data id gets null.
    DataManager.registerDataProvider(grid, DataProvider { if (it == DS_TABLE_DATA_KEY.name) this else null })
  }

  override fun dispose() = Disposer.dispose(grid)
}
