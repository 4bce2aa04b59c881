/*
 * Shows a single summary, built from given settings, in a scrollable tree table.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.scientific.tables.panel.DSTableWithStatistics
import com.intellij.ui.components.JBScrollPane
import java.awt.BorderLayout
import javax.swing.JPanel

class NewSummaryTreePartShowcaseComponent(private val table: DSTableWithStatistics) : JPanel(BorderLayout()) {
  private val treeTable = SummaryTreeTable(SummaryTreeModel(table))

  init {
    add(JBScrollPane(treeTable))
  }

  /**
   * Replaces every tree the model held with one made from the settings, then reloads so the table
   * shows it.
   */
  fun replaceWithOneTreeSummaryAndRepaint(settings: DSSummaryCreationSettings) {
    treeTable.getSummaryTreeModel().replaceWithOneSummaryTreeModel(SummaryTreePart.createNewTreeFromSettings(table, settings))
    treeTable.reload()
  }
}
