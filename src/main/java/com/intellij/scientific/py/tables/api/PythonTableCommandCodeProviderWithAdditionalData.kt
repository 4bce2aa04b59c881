/*
 * Extends the base provider so that visualization and describe commands produce code instead of
 * throwing. Every other command is delegated to the base implementation. Both new commands prepend
 * the same helper script and use the same template, each appending its own fixed command text.
 */
package com.intellij.scientific.py.tables.api

import com.intellij.scientific.py.tables.commands.commandTemplate
import com.intellij.scientific.py.tables.commands.describeCommands
import com.intellij.scientific.py.tables.commands.visualizationCommands
import com.intellij.scientific.tables.api.DescribeTableCommand
import com.intellij.scientific.tables.api.TableCommand
import com.intellij.scientific.tables.api.VisualizationDataTableCommand

class PythonTableCommandCodeProviderWithAdditionalData(pydevdId: PyDevdID) : PythonTableCommandCodeProvider(pydevdId) {
  /**
   * The two added types are matched first. The else branch sends info and slice commands to the
   * base behaviour.
   */
  override fun getCommandCode(tableCommand: TableCommand): String = when (tableCommand) {
    is VisualizationDataTableCommand -> getVisualizationDataCommandCode(tableCommand)
    is DescribeTableCommand -> getDescribeCommandCode(tableCommand)
    else -> super.getCommandCode(tableCommand)
  }

  private fun getVisualizationDataCommandCode(command: VisualizationDataTableCommand): String {
    // Only the table variable varies, because the appended command text is fixed. The describe
    // branch below follows the same pattern.
    return commandTemplate(
      command.tableVariable,
      withPreamble { append(visualizationCommands) }
    )
  }

  private fun getDescribeCommandCode(command: DescribeTableCommand): String {
    return commandTemplate(
      command.tableVariable,
      withPreamble { append(describeCommands) }
    )
  }
}
