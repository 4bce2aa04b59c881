/*
 * Summary tree part showing only the shape of the table's current data, read from the viewer's dim
 * on each request.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.scientific.tables.panel.DSTableWithStatistics
import org.jetbrains.annotations.Nls
import javax.swing.tree.DefaultMutableTreeNode

class DataShapeSummaryTreePart(@Nls override val summaryName: String,
                                        table: DSTableWithStatistics) : SummaryTreePart(table) {

    override val summaryData: Map<DefaultMutableTreeNode, Any> = computeSummaryData()

    override val summaryRoot: SummaryTreeRootNode = SummaryTreeRootNode(summaryName, this)

    /**
     * Node and column are ignored; with no viewer, frame info or dim, the cell is empty.
     */
    override fun getValueAt(node: Any?, column: Int): CellContent {
        val shape = table.viewer?.dataFrameInfo?.dim ?: ""
        return CellContent(shape)}

    override fun computeSummaryData(): Map<DefaultMutableTreeNode, Any> = emptyMap()
}
