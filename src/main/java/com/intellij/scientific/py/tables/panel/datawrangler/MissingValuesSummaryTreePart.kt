/*
 * Summarises missing values per column for the summary tree. At construction it maps a fresh node
 * per column to the parsed "Missing" statistic and keeps only columns with a non-zero count. The
 * root row shows the total, and each column row shows its count and its share of all rows.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.scientific.tables.api.ColumnDescriptionStatistics
import com.intellij.scientific.tables.panel.DSTableWithStatistics
import java.util.Locale
import javax.swing.tree.DefaultMutableTreeNode
import org.jetbrains.annotations.Nls

class MissingValuesSummaryTreePart(override val summaryName: @Nls String,
                                   table: DSTableWithStatistics
) : SummaryTreePart(table) {

  /**
   * Property initializers run in order, so summaryData and summaryRoot both exist before init adds
   * the column nodes under the root.
   */
  override val summaryData: Map<DefaultMutableTreeNode, Int> = computeSummaryData()

  override val summaryRoot = SummaryTreeRootNode(summaryName, this)

  init {
    addColumnsSummaryToRoot()
  }

  override fun computeSummaryData(): Map<DefaultMutableTreeNode, Int> {
    val dataFrameInfo = table.viewer?.dataFrameInfo ?: return emptyMap()
    // Index columns come first in the statistics, so dropping indexColumnWidth entries lines them
    // up with columnNames; zip then stops at the shorter list.
    val dataColumns = dataFrameInfo.dataStatistics?.tableStatisticsData?.drop(dataFrameInfo.indexColumnWidth) ?: return emptyMap()
    val columnNodes = dataFrameInfo.columnNames.map { DefaultMutableTreeNode(it) }
    val mappedData = columnNodes.zip(dataColumns).toMap()
    return mapSummary(mappedData)
  }

  private fun mapSummary(map: Map<DefaultMutableTreeNode, ColumnDescriptionStatistics>): Map<DefaultMutableTreeNode, Int> {
    // An absent or unparsable "Missing" value counts as 0, and such columns are then filtered out.
    return map.mapValues { columnDescriptionStatistics ->
      columnDescriptionStatistics.value.columnStatistics.firstOrNull {
        it.statisticsName == "Missing"
      }?.statisticsValue?.toIntOrNull() ?: 0
    }.filterValues { it != 0 }
  }

  override fun getValueAt(node: Any?, column: Int): CellContent {
    val isMissingCellContent = true
    return when (node) {
      // The root's total is flagged as not missing-cell content, so it is not styled like the
      // per-column figures.
      summaryRoot -> CellContent(summaryData.values.sum().toString(), !isMissingCellContent)
      is DefaultMutableTreeNode -> {
        // Nodes not in the map, such as columns with no missing values, get empty content.
        val missing = summaryData[node] ?: return CellContent()
        val dataFrameInfo = table.viewer?.dataFrameInfo ?: return CellContent()
        val rows = dataFrameInfo.rows
        // Percent has two decimals with zeros then the dot trimmed: 5 of 200 rows gives "5, 2.5%",
        // and 50 of 100 gives "50.00", then "50.", then "5, 50%".
        CellContent("$missing, ${"%.2f".format(Locale.ROOT, missing * 100.0 / rows).trimEnd('0').trimEnd('.')}%", isMissingCellContent)
      }
      else -> CellContent()
    }
  }
}
