// Stand-in for the host IDE's usage statistics of the data viewer: the events logged, in order.
package com.jetbrains.python.debugger.statistics

object PyDataViewerCollector {
  val events = mutableListOf<List<Any?>>()

  /**
   * Only appends to events; the IDE's collector reports the event to usage statistics.
   */
  fun logDataOpened(project: Any, type: String?, dimensions: Int?, rows: Int, columns: Int) { events += listOf(type, dimensions, rows, columns) }
}
