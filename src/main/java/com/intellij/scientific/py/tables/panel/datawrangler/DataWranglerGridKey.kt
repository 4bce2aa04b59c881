/*
 * Stores the wrangler panel on its data grid as user data, then finds it again from an action's
 * data context.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.database.datagrid.GridUtil
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.util.Key

val DATA_WRANGLER_GRID_KEY: Key<DataWranglerMainPanel> = Key.create("DATA_WRANGLER_GRID_KEY")

fun findDataWranglerMainPanel(context: DataContext): DataWranglerMainPanel? = GridUtil.getDataGrid(context)?.getUserData(DATA_WRANGLER_GRID_KEY)
