/*
 * Builds the Python source for table commands. A pydevd helper script, chosen by pydevdId, is read
 * once and prepended to every command body. The combined text is then wrapped by commandTemplate
 * around the table variable. Info and slice commands are supported here, while describe and
 * visualization commands throw.
 */
package com.intellij.scientific.py.tables.api

import com.intellij.openapi.util.io.FileUtil
import com.intellij.scientific.py.tables.commands.commandTemplate
import com.intellij.scientific.py.tables.commands.infoCommands
import com.intellij.scientific.tables.api.DescribeTableCommand
import com.intellij.scientific.tables.api.InfoTableCommand
import com.intellij.scientific.tables.api.SliceTableCommand
import com.intellij.scientific.tables.api.TableCommand
import com.intellij.scientific.tables.api.TableCommandCodeProvider
import com.intellij.scientific.tables.api.VisualizationDataTableCommand
import com.jetbrains.python.PythonHelpersLocator
import java.io.File

open class PythonTableCommandCodeProvider(private val pydevdId: PyDevdID) : TableCommandCodeProvider {
  /**
   * Read from disk during construction, so every command reuses the same text. A read failure
   * surfaces from the constructor.
   */
  private val definitions: String = getDefinitions()

  /**
   * This when expression has no else branch, so the four listed command types must cover every
   * TableCommand.
   */
  open fun getCommandCode(tableCommand: TableCommand): String = when (tableCommand) {
    is InfoTableCommand -> getInfoCommandCode(tableCommand)
    is SliceTableCommand -> getSliceCommandCode(tableCommand)
    is DescribeTableCommand, is VisualizationDataTableCommand -> throw NotImplementedError()
  }

  private fun getSliceCommandCode(tableCommand: SliceTableCommand): String {
    return commandTemplate(
      tableCommand.tableVariable,
      withPreamble {
         // With startRow 0 and endRow 50, this appends display_data(initCommandResult, 0, 50).
         append("display_data(initCommandResult, ${tableCommand.startRow}, ${tableCommand.endRow})")
      }
    )
  }

  private fun getInfoCommandCode(tableCommand: InfoTableCommand): String {
    return commandTemplate(
      tableCommand.tableVariable,
      withPreamble { append(infoCommands) }
    )
  }

  private fun getDefinitions(): String {
    // A fileName of X resolves to pydev/_pydevd_bundle/tables/pydevd_X.py inside the helpers
    // directory.
    return FileUtil.loadFile(File(PythonHelpersLocator.findPathStringInHelpers("pydev/_pydevd_bundle/tables/pydevd_" + pydevdId.fileName + ".py")))
  }

  protected fun withPreamble(body: StringBuilder.() -> Unit): String {
    return buildString {
      append(definitions)
      // The newline keeps the first body statement on its own line even when the script lacks a
      // trailing newline.
      append('\n')
      body()
    }
  }
}
