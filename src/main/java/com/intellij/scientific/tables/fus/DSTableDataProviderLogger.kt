/*
 * Records usage events for table loads in the counter group ds.table.data.provider, version 1.
 * Each call adds one line naming the data type, the plug-in id and the accessor class's simple
 * name. The line also carries the row count and, for info loads, the column count.
 */
package com.intellij.scientific.tables.fus

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.internal.statistic.utils.PluginInfo
import com.intellij.scientific.tables.api.DSTableDataType

/**
 * Counts the tables whose info or rows were loaded, by type, plug-in and data accessor.
 */
object DSTableDataProviderLogger : CounterUsagesCollector() {
  private val GROUP = EventLogGroup("ds.table.data.provider", 1)

  override fun getGroup(): EventLogGroup = GROUP

  fun tableInfoLoaded(type: DSTableDataType, pluginInfo: PluginInfo, dataAccessor: Class<*>, rows: Int, columns: Int) {
    GROUP.logged += "table.info.loaded type=$type plugin=${pluginInfo.id} accessor=${dataAccessor.simpleName} rows=$rows columns=$columns"
  }

  fun tableDataLoaded(type: DSTableDataType, pluginInfo: PluginInfo, dataAccessor: Class<*>, rows: Int) {
    GROUP.logged += "table.data.loaded type=$type plugin=${pluginInfo.id} accessor=${dataAccessor.simpleName} rows=$rows"
  }
}
