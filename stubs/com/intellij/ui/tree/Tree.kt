// Stand-in for the host IDE's tree model base: a tree model over each node's list of children.
package com.intellij.ui.tree

import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

abstract class BaseTreeModel<T> : TreeModel {
  abstract fun getChildren(parent: Any?): List<T>?
  override fun getChild(parent: Any?, index: Int): Any? = getChildren(parent)?.getOrNull(index)
  override fun getChildCount(parent: Any?): Int = getChildren(parent)?.size ?: 0
  override fun isLeaf(node: Any?): Boolean = getChildCount(node) == 0
  override fun getIndexOfChild(parent: Any?, child: Any?): Int = getChildren(parent)?.indexOf(child) ?: -1
  override fun valueForPathChanged(path: TreePath?, newValue: Any?) {}
  /**
   * Listeners are dropped in this stub; the platform's model keeps and notifies them.
   */
  override fun addTreeModelListener(l: TreeModelListener?) {}
  override fun removeTreeModelListener(l: TreeModelListener?) {}
}
