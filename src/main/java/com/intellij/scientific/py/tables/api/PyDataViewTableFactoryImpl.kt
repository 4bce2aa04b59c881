/*
 * Checks the value's type against the table data types, chooses the expression the table evaluates
 * and builds a statistics table that runs its commands through the value's frame accessor. The
 * returned panel sets up its toolbars through a container listener rather than by a direct call.
 */
package com.intellij.scientific.py.tables.api

import com.intellij.database.datagrid.DataGrid
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.scientific.py.tables.commands.DSFrameAccessorCommandExecutor
import com.intellij.scientific.py.tables.util.getDSTableDataType
import com.intellij.scientific.tables.DSTableBundle
import com.intellij.scientific.tables.DSTableDataException
import com.intellij.scientific.tables.panel.DSTableWithStatistics
import com.jetbrains.python.debugger.PyDebugValue
import java.awt.BorderLayout
import javax.swing.JPanel

/**
 * Makes the table of a debugger value for the data viewer.
 */
object PyDataViewTableFactoryImpl {
  /**
   * A panel holding the grid of the value, or of [modifiedVarName] when it is set, with its header toolbars; the
   * grid is handed to [onGridCreated] once the toolbars are in place. Disposing the panel disposes the table.
   */
  fun createTable(project: Project, debugValue: PyDebugValue, modifiedVarName: String?, format: String?,
                  additionalActionGroupLeft: ActionGroup? = null, additionalActionGroupRight: ActionGroup? = null,
                  onGridCreated: (DataGrid) -> Unit): JPanel {
    // An unsupported type throws DSTableDataException naming the type before any table is built.
    val type = debugValue.getDSTableDataType() ?: throw DSTableDataException(
      DSTableBundle.message("ds.table.type.is.not.supported", "${debugValue.type}"))
    // A null or blank name falls back to the value's own expression: "df_small" wins over "df",
    // but "  " does not.
    val expression = modifiedVarName?.takeIf { it.isNotBlank() } ?: debugValue.evaluationExpression
    // A null value text is passed as an empty string.
    val table = DSTableWithStatistics.create(project, expression, type, DSFrameAccessorCommandExecutor(debugValue.frameAccessor),
                                             debugValue.value ?: "", format)
    val panel = object : JPanel(BorderLayout()), Disposable {
      override fun dispose() = Disposer.dispose(table)
    }
    // The listener goes on before the grid is added; otherwise the add event that sets up the
    // toolbars would be missed.
    panel.addContainerListener(GridHeaderAdapter(additionalActionGroupLeft, additionalActionGroupRight, onGridCreated))
    panel.add(table.grid, BorderLayout.CENTER)
    return panel
  }
}
