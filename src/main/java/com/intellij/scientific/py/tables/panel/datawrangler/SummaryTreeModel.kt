/*
 * Builds the tree-table model behind the data wrangler's summary panel. It has a hidden root whose
 * children are the root nodes of summary parts, and each part builds its own subtree from the
 * table. Creating the model loads three built-in parts and then one part for each Python script in
 * the summary script directory. Value and child lookups for a node go to the part that owns it,
 * found by walking up to its SummaryTreeRootNode. Callers show, hide, delete or rebuild parts by
 * name; lookups by name use the first match.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFileUtil
import com.intellij.scientific.tables.panel.DSTableWithStatistics
import com.intellij.ui.tree.BaseTreeModel
import com.intellij.ui.treeStructure.treetable.TreeTableModel
import com.jetbrains.python.PythonFileType
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode

class SummaryTreeModel(private val table: DSTableWithStatistics) : BaseTreeModel<DefaultMutableTreeNode>(), TreeTableModel {
  private val myRoot = DefaultMutableTreeNode("StatisticRoot")
  private val mySummaryStatistics = mutableListOf<SummaryTreePart>()
  private val summaryListOfTree = listOf<SummaryTreePart>(
    DataShapeSummaryTreePart("Data Shape", table),
    ColumnsSummaryTreePart("Columns", table),
    MissingValuesSummaryTreePart("Missing Values", table),
  )

  /**
   * Returns an empty list when no script directory is set or none is found after the refresh. Only
   * Python files become settings, each named after its file without the extension and holding the
   * file's text as its code.
   */
  private fun getSummarySettingsFromScripts(): List<DSSummaryCreationSettings> {
    val pathToDir = SummaryScripts.getSummaryScriptDirectory() ?: return emptyList()
    val directory = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(pathToDir)
    val list = mutableListOf<DSSummaryCreationSettings>()

    if (directory != null) {
      directory.children.forEach { virtualFile ->
        val settings = DSSummaryCreationSettings()
        if (virtualFile.fileType is PythonFileType) {
          settings.nameProperty.set(virtualFile.nameWithoutExtension)
          settings.codeForSummarizeProperty.set(VirtualFileUtil.readText(virtualFile))
          list.add(settings)
        }
      }
    }
    return list
  }

  fun getSummaryNames(): List<String> {
    return mySummaryStatistics.map { it.summaryName }
  }

  fun getNonDefaultSummaryNames(): List<String> {
    return mySummaryStatistics
      .filter { it.summarySettings != null }
      .map { it.summaryName }
  }

  /**
   * Any node belongs to the part whose SummaryTreeRootNode sits at the top of its tree. Nodes with
   * any other root, such as myRoot, give null.
   */
  private fun getModelFromNode(parent: Any?): SummaryTreePart? {
    val node = (parent as? DefaultMutableTreeNode)?.root as? SummaryTreeRootNode
    return node?.myTree
  }

  override fun getRoot(): Any {
    return myRoot
  }

  override fun getColumnCount(): Int {
    // Column 0 holds the part's node and column 1 its CellContent, matching getColumnClass.
    return 2
  }

  override fun getColumnName(column: Int): String {
    return ""
  }

  override fun getColumnClass(column: Int): Class<*> {
    return if (column == 0) {
      SummaryTreePart::class.java
    }
    else {
      CellContent::class.java
    }
  }

  override fun getValueAt(node: Any?, column: Int): Any {
    // Nodes with no owning part, such as the hidden root, show as an empty string.
    return getModelFromNode(node)?.getValueAt(node, column) ?: ""
  }

  override fun isCellEditable(node: Any?, column: Int): Boolean {
    return false
  }

  override fun setValueAt(aValue: Any?, node: Any?, column: Int) {
  }

  override fun setTree(tree: JTree?) {
  }

  override fun getChildren(parent: Any?): List<DefaultMutableTreeNode>? {
    // The top level lists only shown parts, in insertion order. Hidden parts stay in the list, so
    // setSummaryVisible can show them again.
    if (parent == myRoot) {
      return mySummaryStatistics.filter { it.isShown }.map { it.root }
    }
    return getModelFromNode(parent)?.getChildren(parent) ?: emptyList()
  }

  fun addSummaryTreeModel(model: SummaryTreePart) {
    mySummaryStatistics.add(model)
  }

  /**
   * Removes every part with that name, not just the first one.
   */
  fun deleteSummaryTreeModel(summaryName: String) {
    mySummaryStatistics.removeIf { it.summaryName == summaryName }
  }

  fun getSummarySettings(summaryName: String): DSSummaryCreationSettings? {
    return mySummaryStatistics.find { it.summaryName == summaryName }?.summarySettings
  }

  fun replaceWithOneSummaryTreeModel(model: SummaryTreePart) {
    mySummaryStatistics.clear()
    mySummaryStatistics.add(model)
  }

  fun setSummaryVisible(summaryName: String, isVisible: Boolean) {
    mySummaryStatistics.find { it.summaryName == summaryName }?.isShown = isVisible
  }

  /** Makes each part again on the frame now shown, keeping whether it is shown. */
  fun remakeSummaries() = mySummaryStatistics.replaceAll {
    // Data shape parts are kept as they are, and the columns and missing-values parts are rebuilt
    // from the table. Any other part is rebuilt from its stored settings.
    when (it) {
      is DataShapeSummaryTreePart -> it
      is ColumnsSummaryTreePart -> ColumnsSummaryTreePart(it.summaryName, table)
      is MissingValuesSummaryTreePart -> MissingValuesSummaryTreePart(it.summaryName, table)
      else -> SummaryTreePart.createNewTreeFromSettings(table, it.summarySettings!!)
    }.apply { isShown = it.isShown }
  }

  fun isSummaryVisible(summaryName: String): Boolean? {
    return mySummaryStatistics.find { it.summaryName == summaryName }?.isShown
  }

  /**
   * Built-in parts are added before script parts, so they come first in getChildren and
   * getSummaryNames.
   */
  init {
    summaryListOfTree.forEach { addSummaryTreeModel(it) }
    getSummarySettingsFromScripts().forEach { setting ->
      addSummaryTreeModel(SummaryTreePart.createNewTreeFromSettings(table, setting))
    }
  }
}
