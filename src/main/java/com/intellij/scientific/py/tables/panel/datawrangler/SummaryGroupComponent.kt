/*
 * Builds the summaries section of the data wrangler: a top bar with a new-summary action and the
 * registered more-options group, above a scrollable tree table of summaries. Each change goes to
 * the tree model first and then reloads the table, so the view always follows the model. The tree
 * table is exposed to callers that need it directly.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.scientific.tables.DSTableBundle
import com.intellij.scientific.tables.panel.DSTableWithStatistics
import com.intellij.ui.components.JBScrollPane
import java.awt.BorderLayout
import javax.swing.JPanel

class SummaryGroupComponent(private val table: DSTableWithStatistics) : JPanel(BorderLayout()) {
  private val treeTable = SummaryTreeTable(SummaryTreeModel(table))

  init {
    val newSummary = object : AnAction(DSTableBundle.message("ds.DataWrangler.summary.new.title"), null, AllIcons.General.Add) {
      override fun actionPerformed(e: AnActionEvent) {
        // Finds the wrangler panel through the grid in the event's context; with no grid or panel,
        // no dialog opens.
        findDataWranglerMainPanel(e.dataContext)?.let { NewSummaryDialog(it).show() }
      }
    }
    // getAction returns null for an unregistered id, so the !! throws at construction if the
    // more-options group is missing.
    val actions = DefaultActionGroup(newSummary, ActionManager.getInstance().getAction("DS.DataWrangler.Summary.MoreOptions")!!)
    add(DataWranglerMainPanel.createSummaryTransformationsTopPanel(DSTableBundle.message("ds.DataWrangler.summary.title"), "DataWranglerSummary",
                                                                   actions, 10), BorderLayout.NORTH)
    add(JBScrollPane(treeTable))
  }

  fun getTreeTable(): SummaryTreeTable = treeTable

  /**
   * Builds the summary's tree from the settings and appends it to the model. also runs the reload
   * after the model call and still returns that call's result, as do the methods below.
   */
  fun addNewSummaryAndRepaint(settings: DSSummaryCreationSettings) =
    treeTable.getSummaryTreeModel().addSummaryTreeModel(SummaryTreePart.createNewTreeFromSettings(table, settings)).also { treeTable.reload() }

  fun deleteSummaryAndRepaint(summaryName: String) = treeTable.getSummaryTreeModel().deleteSummaryTreeModel(summaryName).also { treeTable.reload() }

  /**
   * Rebuilds every summary, so it is called after the table's data changes, such as a
   * transformation step.
   */
  fun remakeSummariesAndRepaint() = treeTable.getSummaryTreeModel().remakeSummaries().also { treeTable.reload() }

  fun setSummaryVisibleAndRepaint(summaryName: String, isVisible: Boolean) =
    treeTable.getSummaryTreeModel().setSummaryVisible(summaryName, isVisible).also { treeTable.reload() }
}
