package com.intellij.scientific.tables.api

import com.intellij.openapi.diagnostic.Logger
import com.intellij.scientific.tables.DSTableDataException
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

/**
 * The visualisation data of a table's data columns, loaded once, on the first request. A failed load leaves it
 * null.
 */
class TableVisualizationData(private val load: () -> List<ColumnVisualizationData>?) {
  @Volatile
  var tableVisualizationData: List<ColumnVisualizationData>? = null
    private set
  private var requested = false

  @Synchronized
  fun request() {
    if (requested) return
    requested = true
    tableVisualizationData = try {
      load()
    }
    catch (e: DSTableDataException) {
      Logger.getInstance(TableVisualizationData::class.java).warn("Visualisation data is not loaded", e)
      null
    }
  }
}
