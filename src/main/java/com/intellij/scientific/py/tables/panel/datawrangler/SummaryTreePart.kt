/*
 * Builds a two-column tree-table model that summarizes a data frame. The root node holds a summary
 * of the whole table, and it has one child node per column. The factory's instance fills
 * summaryData eagerly by running summarize commands through the table's command executor. Its init
 * block then stores the settings and attaches the column nodes under the root. After that,
 * getValueAt looks each node up in that map and wraps the text in a CellContent.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.scientific.py.tables.commands.commandColumnSummarize
import com.intellij.scientific.py.tables.commands.commandTemplate
import com.intellij.scientific.py.tables.commands.commandTotalSummarize
import com.intellij.scientific.py.tables.commands.VALUE_NOT_TO_SHOW
import com.intellij.scientific.tables.panel.DSTableWithStatistics
import com.intellij.ui.tree.BaseTreeModel
import com.intellij.ui.treeStructure.treetable.TreeTableModel
import java.util.Collections
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode

abstract class SummaryTreePart(val table: DSTableWithStatistics) : BaseTreeModel<DefaultMutableTreeNode>(), TreeTableModel {
  companion object {
    fun createNewTreeFromSettings(table: DSTableWithStatistics, settings: DSSummaryCreationSettings): SummaryTreePart {
      return object : SummaryTreePart(table) {
        /**
         * This is the expression the commands are built against, falling back to "df" when there
         * is no viewer or no expression.
         */
        private val tableVariable = table.viewer?.currentExpression ?: "df"
        override val summaryName: String = settings.nameProperty.get()
        /**
         * This must be declared before summaryData, because computeSummaryData runs inside
         * summaryData's initializer and keys the total by this root.
         */
        override val summaryRoot: SummaryTreeRootNode = SummaryTreeRootNode(summaryName, columnSummarySettings = this)
        override val summaryData: Map<DefaultMutableTreeNode, String> = computeSummaryData()

        /**
         * This block runs after every property initializer, so summaryData is already filled when
         * the column nodes are attached.
         */
        init {
          summarySettings = settings
          addColumnsSummaryToRoot()
        }

        /**
         * Root and column nodes use the same map lookup, and only the grey flag differs: the root
         * text is plain and the column text is grey.
         */
        override fun getValueAt(node: Any?, column: Int): CellContent {
          return when {
            node == summaryRoot -> {
              val nodeValue = summaryData[node] ?: ""
              CellContent(nodeValue, false)
            }

            node is DefaultMutableTreeNode -> {
              val nodeValue = summaryData[node] ?: ""
              CellContent(nodeValue, true)
            }

            else -> {
              return CellContent()
            }
          }
        }

        override fun computeSummaryData(): Map<DefaultMutableTreeNode, String> {
          // With no data frame info, no command runs and the map lacks even the root, so the root
          // row shows "".
          val info = table.viewer?.dataFrameInfo ?: return emptyMap()
          val executor = table.getDSTableCommandExecutor()

          // Each column runs its own summarize command. A missing executor or a null result
          // becomes VALUE_NOT_TO_SHOW and is filtered out, as are columns with empty names.
          val columnsSummary = info.columnNames.associate { columnName ->
            val columnSummarizeResult = executor?.executeCommand(commandTemplate(tableVariable, commandColumnSummarize(settings, columnName)))?.trim()
              ?: VALUE_NOT_TO_SHOW

            DefaultMutableTreeNode(columnName) to columnSummarizeResult
          }.filterValues { it != VALUE_NOT_TO_SHOW }.filterKeys { it.userObject.toString().isNotEmpty() }

          // A null result or VALUE_NOT_TO_SHOW becomes "", so the root row still appears, just
          // empty.
          val total = executor?.executeCommand(commandTemplate(tableVariable, commandTotalSummarize(settings)))?.trim().run {
            if (this == VALUE_NOT_TO_SHOW || this == null) "" else this
          }

          // the root node carries the summary of the whole table
          return columnsSummary + (summaryRoot to total)
        }
      }
    }
  }

  /***
   * settings used for creation of this tree
   */
  var summarySettings: DSSummaryCreationSettings? = null
  protected abstract val summaryRoot: SummaryTreeRootNode
  protected abstract val summaryData: Map<DefaultMutableTreeNode, Any>
  abstract val summaryName: String
  var isShown = true
  override fun getRoot(): DefaultMutableTreeNode = summaryRoot

  /**
   * Column 0 holds the tree itself, and column 1 holds the CellContent values returned by
   * getValueAt.
   */
  override fun getColumnClass(column: Int): Class<*> =
    if (column == 0) TreeTableModel::class.java else CellContent::class.java

  override fun getColumnCount(): Int {
    return 2
  }

  override fun getColumnName(column: Int): String {
    return ""
  }

  override fun isCellEditable(node: Any?, column: Int): Boolean {
    return false
  }

  override fun setValueAt(aValue: Any?, node: Any?, column: Int) {
  }

  override fun setTree(tree: JTree?) {

  }

  /**
   * Only the root has children, so the tree is exactly two levels deep.
   */
  override fun getChildren(parent: Any?): List<DefaultMutableTreeNode> {
    return when (parent) {
      summaryRoot -> Collections.list(summaryRoot.children()).filterIsInstance<DefaultMutableTreeNode>()
      else -> emptyList()
    }
  }

  fun addColumnsSummaryToRoot() {
    for (node in summaryData) {
      // The root is skipped because it is also a key in summaryData, and a node cannot be added as
      // its own child.
      if (node.key != summaryRoot) {
        summaryRoot.add(node.key)
      }
    }
  }

  abstract fun computeSummaryData(): Map<DefaultMutableTreeNode, Any>
}
