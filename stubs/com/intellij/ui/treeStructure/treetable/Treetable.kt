// Stand-in for the host IDE's tree table: a table of a tree model's nodes, all expanded, the tree's text in column 0.
package com.intellij.ui.treeStructure.treetable

import javax.swing.JTable
import javax.swing.JTree
import javax.swing.table.AbstractTableModel
import javax.swing.tree.TreeModel

interface TreeTableModel : TreeModel {
  fun getColumnCount(): Int
  fun getColumnName(column: Int): String
  fun getColumnClass(column: Int): Class<*>
  fun getValueAt(node: Any?, column: Int): Any?
  fun isCellEditable(node: Any?, column: Int): Boolean
  fun setValueAt(aValue: Any?, node: Any?, column: Int)
  fun setTree(tree: JTree?)
}

open class TreeTable(private val treeTableModel: TreeTableModel) : JTable() {
  private var nodes: List<Any> = emptyList()

  init {
    model = object : AbstractTableModel() {
      override fun getRowCount() = nodes.size
      override fun getColumnCount() = treeTableModel.getColumnCount()
      override fun getColumnName(column: Int) = treeTableModel.getColumnName(column)
      override fun getColumnClass(column: Int) = if (column == 0) Any::class.java else treeTableModel.getColumnClass(column)
      override fun getValueAt(row: Int, column: Int): Any? = if (column == 0) nodes[row] else treeTableModel.getValueAt(nodes[row], column)
    }
    reload()
  }

  /**
   * Rows change only when this runs, and every node stays expanded; the platform's tree table
   * follows its model's changes and lets rows collapse.
   */
  fun reload() {
    fun under(node: Any): List<Any> = (0 until treeTableModel.getChildCount(node)).flatMap { listOf(treeTableModel.getChild(node, it)) + under(treeTableModel.getChild(node, it)) }
    nodes = under(treeTableModel.root)
    (model as AbstractTableModel).fireTableDataChanged()
  }
}
