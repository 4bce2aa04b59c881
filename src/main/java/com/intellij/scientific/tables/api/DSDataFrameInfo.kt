/*
 * Provider code fills in and later changes this object, and viewers read it through dataFrameInfo.
 * The statistics and visualisation loaders are attached after construction and stay null until a
 * provider sets them.
 */
package com.intellij.scientific.tables.api

/**
 * What a table value is: its row count, how many index columns lead its rows, its data columns with their
 * types, the dimensions text, and its statistics and visualisation data, loaded on request.
 */
class DSDataFrameInfo(var rows: Int,
                      val indexColumnWidth: Int,
                      val columnNames: List<String>,
                      val columnTypes: List<String?>,
                      var dim: String,
                      var tableType: DSTableDataType?,
                      var documentationUrl: String?) {
  var dataStatistics: TableStatisticsData? = null
  var dataVisualization: TableVisualizationData? = null
}
