package com.intellij.scientific.tables.api

import com.intellij.openapi.diagnostic.Logger
import com.intellij.scientific.tables.DSTableDataException

data class DescriptionStatisticsValue(val statisticsName: String, val statisticsValue: String)

data class ColumnDescriptionStatistics(val columnStatistics: List<DescriptionStatisticsValue>)

/**
 * The describe statistics of a table's data columns, loaded once, on the first request. A failed load leaves
 * them null.
 */
class TableStatisticsData(private val load: () -> List<ColumnDescriptionStatistics>?) {
  @Volatile
  var tableStatisticsData: List<ColumnDescriptionStatistics>? = null
    private set
  private var requested = false

  @Synchronized
  fun request() {
    if (requested) return
    requested = true
    tableStatisticsData = try {
      load()
    }
    catch (e: DSTableDataException) {
      Logger.getInstance(TableStatisticsData::class.java).warn("Statistics are not loaded", e)
      null
    }
  }

  suspend fun await(): List<ColumnDescriptionStatistics>? {
    request()
    return tableStatisticsData
  }
}
