/*
 * Shows a profile's call tree in a Swing tree and hands the selected node to actions. treeNode
 * builds the whole node tree once, when the view is created, by recursing through callees. getData
 * hands out the selected stat and, for navigation, the source locations findNavigatables finds for
 * it.
 */
package com.intellij.python.profiler

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.project.Project
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode

/**
 * The call tree: each node is a function as called from its parent's node, with what those calls cost.
 */
class CallTreeView(private val project: Project, callTree: FunctionStat, private val localPathFunction: (String) -> String)
  : JTree(treeNode(callTree)), DataProvider {

  override fun convertValueToText(value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean): String =
    ((value as DefaultMutableTreeNode).userObject as FunctionStat).run {
      // Total time is kept in seconds and shown in milliseconds, so 0.0125 s shows as 12.5.
      PythonProfilerBundle.message("python.profiler.tree.node.text", name, callCount, totalTime * 1000)
    }

  /**
   * Null when nothing is selected, and getData then returns null for both keys.
   */
  private val selectedStat: FunctionStat? get() = (lastSelectedPathComponent as DefaultMutableTreeNode?)?.userObject as FunctionStat?

  override fun getData(dataId: String): Any? = when (dataId) {
    FUNCTION_STAT.name -> selectedStat
    CommonDataKeys.NAVIGATABLE_ARRAY.name -> selectedStat?.let { findNavigatables(project, it, localPathFunction) }
    else -> null
  }

  private companion object {
    /**
     * Each FunctionStat becomes one node whose children follow its callees list in order.
     */
    fun treeNode(stat: FunctionStat): DefaultMutableTreeNode = DefaultMutableTreeNode(stat).apply { stat.callees.forEach { add(treeNode(it)) } }
  }
}
