/*
 * Builds a summary tree part listing a table's columns: one node per column name, mapped to that
 * column's type, under a root that shows the column count. Property initializers run before init
 * in declaration order, so summaryData and summaryRoot are both set before the column nodes are
 * added.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.scientific.tables.panel.DSTableWithStatistics
import javax.swing.tree.DefaultMutableTreeNode
import org.jetbrains.annotations.Nls

class ColumnsSummaryTreePart(@Nls override val summaryName: String, table: DSTableWithStatistics) : SummaryTreePart(table) {
  override val summaryData: Map<DefaultMutableTreeNode, String> = computeSummaryData()
  override val summaryRoot: SummaryTreeRootNode = SummaryTreeRootNode(summaryName, this)

  init {
    addColumnsSummaryToRoot()
  }

  override fun computeSummaryData(): Map<DefaultMutableTreeNode, String> {
    // An empty map results when the viewer or its data-frame info is null.
    return table.viewer?.dataFrameInfo?.let { dataFrameInfo ->
      val columns: List<DefaultMutableTreeNode> = dataFrameInfo.columnNames.map { DefaultMutableTreeNode(it) }
      // zip stops at the shorter list, and null types become empty strings. DefaultMutableTreeNode
      // keeps identity equality, so duplicate column names stay as separate entries.
      return@let columns.zip(dataFrameInfo.columnTypes.map { it.orEmpty() }).toMap().filterSummary()
    } ?: mapOf()
  }

  private fun Map<DefaultMutableTreeNode, String>.filterSummary(): Map<DefaultMutableTreeNode, String> {
    // keep only nodes whose user object is a non-empty string
    return filter { (it.key.userObject as? String)?.isNotEmpty() ?: false }
  }

  override fun getValueAt(node: Any?, column: Int): CellContent {
    return when (node) {
      // The root's count is taken after filtering, so three non-empty column names give "3".
      summaryRoot -> CellContent(text = summaryData.size.toString())
      is DefaultMutableTreeNode -> CellContent(text = summaryData[node] ?: "", isValueColumn = true)
      else -> CellContent()
    }
  }
}
