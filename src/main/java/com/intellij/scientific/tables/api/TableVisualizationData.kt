/*
 * Describes what each column draws under its statistics: the kind of chart, its data series,
 * optional lets-plot tooltips and the x-axis edge labels of a histogram. The list for a whole
 * table is loaded lazily through LazyTableData.
 */
package com.intellij.scientific.tables.api

import org.jetbrains.letsPlot.tooltips.layerTooltips

enum class ColumnVisualisationType { HISTOGRAM, UNIQUE, PERCENTAGE }

/** The labels under a histogram's first and last bars. */
data class ColumnVisualizationDataAxisXLabels(val xCoordLeft: Double, val leftValue: String, val xCoordRight: Double,
                                              val rightValue: String, val fontSize: Int, val hjustLeft: String, val hjustRight: String)

/**
 * What a column shows under its statistics. A histogram's data has the bars' "x" and their heights "y"; the unique
 * kind has "numberOfUnique"; the percentage kind has the share of each frequent value, the rest last.
 */
data class ColumnVisualizationData(val visualisationType: ColumnVisualisationType, val data: Map<String, List<Any>>?,
                                   val tooltips: layerTooltips? = null, val axisXLabels: ColumnVisualizationDataAxisXLabels? = null)

/** The visualisation data of a table's data columns. */
class TableVisualizationData(load: () -> List<ColumnVisualizationData>?) : LazyTableData<List<ColumnVisualizationData>>(load) {
  /**
   * Reads loaded without calling request, so it stays null until request has been called on this
   * object.
   */
  val tableVisualizationData: List<ColumnVisualizationData>? get() = loaded
}
