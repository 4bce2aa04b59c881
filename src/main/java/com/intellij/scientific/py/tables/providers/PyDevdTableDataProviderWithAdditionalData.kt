/*
 * Serves helper-backed tables whose info also carries describe statistics and visualisation data.
 * getTableInfo takes the plain info from the parent class and attaches two loaders as lambdas.
 * Each loader runs its command through the same executor and variable only when invoked, then
 * parses the text. Subclasses supply only the describe parsing; the visualisation JSON is parsed
 * here into chart data for the statistics header this class creates.
 */
package com.intellij.scientific.py.tables.providers

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.database.run.ui.table.TableResultView
import com.intellij.scientific.py.tables.api.PyDevdTableDataProvider
import com.intellij.scientific.py.tables.api.PythonTableCommandCodeProvider
import com.intellij.scientific.py.tables.api.PythonTableCommandCodeProviderWithAdditionalData
import com.intellij.scientific.py.tables.panel.statistics.PyStatisticsTableHeader
import com.intellij.scientific.tables.api.ColumnDescriptionStatistics
import com.intellij.scientific.tables.api.ColumnVisualisationType
import com.intellij.scientific.tables.api.ColumnVisualizationData
import com.intellij.scientific.tables.api.ColumnVisualizationDataAxisXLabels
import com.intellij.scientific.tables.api.DSDataFrameInfo
import com.intellij.scientific.tables.api.DSTableCommandExecutor
import com.intellij.scientific.tables.api.DSTableViewer
import com.intellij.scientific.tables.api.DescribeTableCommand
import com.intellij.scientific.tables.api.TableStatisticsData
import com.intellij.scientific.tables.api.TableVisualizationData
import com.intellij.scientific.tables.api.VisualizationDataTableCommand
import org.jetbrains.letsPlot.tooltips.layerTooltips

/**
 * A provider whose values also have describe statistics and visualisation data, loaded when first requested, and
 * a statistics header that shows them.
 */
abstract class PyDevdTableDataProviderWithAdditionalData : PyDevdTableDataProvider() {
  /**
   * Commands are built by the additional-data code provider for this provider's helper id.
   */
  override fun createCommandCodeProvider(): PythonTableCommandCodeProvider = PythonTableCommandCodeProviderWithAdditionalData(pydevdId)

  /**
   * Gives statistics per data column, without index columns, or null when there are none to show.
   */
  abstract fun parseDescribeCommandResult(dataFrameRowsCount: Int, describeCommandResult: String): List<ColumnDescriptionStatistics>?

  override fun getTableInfo(commandExecutor: DSTableCommandExecutor, tableVariable: String, textTableOutput: String): DSDataFrameInfo {
    val tableInfo = super.getTableInfo(commandExecutor, tableVariable, textTableOutput)
    // The header reads statistics by view column, so the index columns lead with none.
    tableInfo.dataStatistics = TableStatisticsData {
      parseDescribeCommandResult(tableInfo.rows, commandExecutor.executeCommand(DescribeTableCommand(tableVariable)))
        ?.let { List(tableInfo.indexColumnWidth) { ColumnDescriptionStatistics(emptyList()) } + it }
    }
    tableInfo.dataVisualization = TableVisualizationData {
      // Runs only when the loader is invoked, with the variable captured here.
      parseVisualizationDataResult(commandExecutor.executeCommand(VisualizationDataTableCommand(tableVariable)))
    }
    return tableInfo
  }

  override fun createStatisticsHeader(table: TableResultView, viewer: DSTableViewer) = PyStatisticsTableHeader(table, viewer)

  /**
   * Reads the JSON list the helper prints, one entry a data column: a histogram of bar heights "y" with their "bin"
   * and "count" and the "min" and "max" edges, a "unique" count, or the "percentage" of frequent "values" and the
   * "other" share.
   */
  private fun parseVisualizationDataResult(result: String): List<ColumnVisualizationData>? {
    // Blank output means no data, so null rather than an empty list.
    if (result.isBlank()) return null
    // Turns each element of the JSON array into one entry, in order; its type field picks the
    // chart.
    return ObjectMapper().readTree(result).map { column ->
      when (column["type"].asText()) {
        "histogram" -> {
          // The axis labels go half a step beyond bar indexes 0 and bars - 1: with 10 bars, min at
          // -0.5 and max at 9.5.
          val bars = column["y"].size()
          // Each of x, y, bin and count becomes a list of numbers or text; the tooltip shows the
          // hovered bar's bin and count.
          ColumnVisualizationData(ColumnVisualisationType.HISTOGRAM,
                                  listOf("x", "y", "bin", "count").associateWith { key -> column[key].map(::jsonValue) },
                                  layerTooltips().line("@bin").line("@count"),
                                  ColumnVisualizationDataAxisXLabels(-0.5, column["min"].asText(), bars - 0.5, column["max"].asText(),
                                                                     AXIS_LABEL_FONT_SIZE, "left", "right"))
        }
        "unique" -> ColumnVisualizationData(ColumnVisualisationType.UNIQUE, mapOf("numberOfUnique" to listOf(column["count"].asInt())))
        else -> {
          // Each field of values becomes a one-item list of its share as text, keyed by the
          // field's name.
          val shares = column["values"].properties().associate { (name, share) -> name to listOf<Any>(share.asText()) }
          // The other share goes under a reserved key; in Kotlin's map plus, it replaces any value
          // of the same name.
          ColumnVisualizationData(ColumnVisualisationType.PERCENTAGE, shares + ("__pydev_table_other__" to listOf(column["other"].asText())))
        }
      }
    }
  }

  /**
   * Numbers keep their numeric type; every other node becomes its text.
   */
  private fun jsonValue(node: JsonNode): Any = if (node.isNumber) node.numberValue() else node.asText()

  private companion object {
    const val AXIS_LABEL_FONT_SIZE = 10
  }
}
