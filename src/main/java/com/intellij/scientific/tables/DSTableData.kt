/*
 * Holds one loaded slice of table cells, tagged with the id of the table it came from.
 */
package com.intellij.scientific.tables

/**
 * Rows of a table, stored column by column: the index columns first, then the data columns. [cols] is null when
 * the table has no cells.
 */
class DSTableData(val dataId: DataId, val columnNames: List<String>, val cols: List<List<Any>>?, val indexColumnWidth: Int) {
  /**
   * Counts rows as the length of the first column, 0 when there is none.
   */
  val rowCount: Int get() = cols?.firstOrNull()?.size ?: 0
}
