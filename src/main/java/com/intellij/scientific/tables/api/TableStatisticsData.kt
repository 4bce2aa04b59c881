/*
 * Loads table data at most once and shares it between threads. request runs the load under the
 * object's lock, and loaded is volatile, so readers see the result.
 */
package com.intellij.scientific.tables.api

import com.intellij.openapi.diagnostic.Logger
import com.intellij.scientific.tables.DSTableDataException

data class DescriptionStatisticsValue(val statisticsName: String, val statisticsValue: String)

data class ColumnDescriptionStatistics(val columnStatistics: List<DescriptionStatisticsValue>)

/** Table data loaded once, on the first request. A failed load leaves it null. */
open class LazyTableData<T>(private val load: () -> T?) {
  @Volatile
  protected var loaded: T? = null
  private var requested = false

  @Synchronized
  fun request() {
    if (requested) return
    // Set before the load runs, so a load that throws anything other than DSTableDataException is
    // not retried either.
    requested = true
    loaded = try {
      load()
    }
    catch (e: DSTableDataException) {
      Logger.getInstance(javaClass).warn("Table data is not loaded", e)
      null
    }
  }
}

/** The describe statistics of a table's data columns, loaded when first read. */
class TableStatisticsData(load: () -> List<ColumnDescriptionStatistics>?) : LazyTableData<List<ColumnDescriptionStatistics>>(load) {
  /**
   * Every read calls request, which returns at once after the first load.
   */
  val tableStatisticsData: List<ColumnDescriptionStatistics>? get() = run { request(); loaded }

  suspend fun await(): List<ColumnDescriptionStatistics>? {
    request()
    return loaded
  }
}
