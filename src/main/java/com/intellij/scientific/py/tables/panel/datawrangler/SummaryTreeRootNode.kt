/*
 * Names a tree root after its summary and keeps that summary's tree part in myTree.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import javax.swing.tree.DefaultMutableTreeNode

class SummaryTreeRootNode(summaryName: String, columnSummarySettings: SummaryTreePart) : DefaultMutableTreeNode(summaryName) {
  val myTree = columnSummarySettings
}
