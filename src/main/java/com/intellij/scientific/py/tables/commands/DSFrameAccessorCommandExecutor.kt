/*
 * Adapts a Python debugger frame accessor into a table command executor: each table command is
 * mapped to a TableCommandType and sent as text to frameAccessor.execTableCommand, and slice
 * commands also carry their row range and format. The constructor registers a frame listener that
 * passes frame changes and session stops on to the registered session listeners. Adding, removing
 * and notifying listeners all lock the executor instance, and notification loops over a copy, so a
 * listener may add or remove listeners while it is being notified.
 */
package com.intellij.scientific.py.tables.commands

import com.intellij.scientific.tables.DSTableDataException
import com.intellij.scientific.tables.api.DSSessionListener
import com.intellij.scientific.tables.api.DSTableCommandExecutor
import com.intellij.scientific.tables.api.DescribeTableCommand
import com.intellij.scientific.tables.api.InfoTableCommand
import com.intellij.scientific.tables.api.SliceTableCommand
import com.intellij.scientific.tables.api.TableCommand
import com.intellij.scientific.tables.api.TableCommandCodeProvider
import com.intellij.scientific.tables.api.VisualizationDataTableCommand
import com.jetbrains.python.debugger.PyDebuggerException
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.PyFrameListener
import com.jetbrains.python.debugger.pydev.tables.PyDevCommandParameters
import com.jetbrains.python.tables.TableCommandParameters
import com.jetbrains.python.tables.TableCommandType

/**
 * Executes data command by PyFrameAccessor.
 */
internal class DSFrameAccessorCommandExecutor(private val frameAccessor: PyFrameAccessor) : DSTableCommandExecutor {

  private val listeners = mutableListOf<DSSessionListener>()

  init {
    frameAccessor.addFrameListener(object : PyFrameListener {
      override fun frameChanged() {
        synchronized(this@DSFrameAccessorCommandExecutor) {
          listeners.toList().forEach { it.frameChanged() }
        }
      }

      override fun sessionStopped(communication: PyFrameAccessor?) {
        synchronized(this@DSFrameAccessorCommandExecutor) {
          listeners.toList().forEach { it.sessionStopped() }
        }
      }
    })
  }

  override fun getDataAccessorClass(): Class<*> {
    return frameAccessor.javaClass
  }

  override fun executeCommand(tableCommand: TableCommand, tableCommandCodeProvider: TableCommandCodeProvider): String {
    // This when has no else branch, so it must cover every TableCommand subtype; a new subtype
    // will not compile until it is mapped here.
    val commandType = when (tableCommand) {
      is DescribeTableCommand -> TableCommandType.DF_DESCRIBE
      is InfoTableCommand -> TableCommandType.DF_INFO
      is SliceTableCommand -> TableCommandType.SLICE
      is VisualizationDataTableCommand -> TableCommandType.VISUALIZATION_DATA
    }
    // Only slices pass parameters: a SliceTableCommand with startRow 0 and endRow 100 sends those
    // bounds and its format, while the other commands send null.
    val parameters = if (tableCommand is SliceTableCommand) {
      PyDevCommandParameters(tableCommand.startRow, tableCommand.endRow, tableCommand.format)
    }
    else {
      null
    }
    try {
      return executeTableCommand(tableCommand.tableVariable, commandType, parameters)
    }
    catch (e: PyDebuggerException) {
      // Debugger failures are rethrown as DSTableDataException with the same message, so callers
      // catch one type; the original exception is not attached as the cause.
      throw DSTableDataException(e.message)
    }
  }

  /**
   * Raw code runs as a SLICE command with no parameters, and here a PyDebuggerException is not
   * translated.
   */
  override fun executeCommand(commandCode: String): String {
    return executeTableCommand(commandCode, TableCommandType.SLICE, null)
  }

  override fun isExecutionAvailable(): Boolean {
    return true
  }

  override fun notifyAsyncOutputLoaded() {
  }

  override fun addSessionListener(listener: DSSessionListener) {
    synchronized(this) {
      listeners.add(listener)
    }
  }

  override fun removeSessionListener(listener: DSSessionListener) {
    synchronized(this) {
      listeners.remove(listener)
    }
  }

  override fun restoreOutputWithoutStaticTableData() {

  }
  
  private fun executeTableCommand(commandText: String,
                                  commandType: TableCommandType,
                                  commandParameters: TableCommandParameters?): String {
    // A null result becomes an empty string, so callers always get a non-null String.
    return frameAccessor.execTableCommand(commandText, commandType, commandParameters) ?: ""
  }
}
