/*
 * Builds the data wrangler's main panel for a grid: a header with a bold title and a toolbar
 * holding the hide action, above a vertical splitter with summaries on top and transformation
 * steps below. Every summary method hands off to the summary group, and the getters read settings,
 * visibility and names from its tree table's model. Construction stores the panel in the grid's
 * user data under DATA_WRANGLER_GRID_KEY, so code that holds only the grid can reach it. The
 * companion builds smaller grey-titled headers with their own toolbar, and scroll panes.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.database.datagrid.DataGrid
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.ui.OnePixelDivider
import com.intellij.openapi.util.NlsContexts
import com.intellij.scientific.py.tables.panel.datawrangler.actions.DSHideDataWranglerAction
import com.intellij.scientific.tables.DSTableBundle
import com.intellij.scientific.tables.api.DSTableCommandExecutor
import com.intellij.scientific.tables.panel.DSTableWithStatistics
import com.intellij.ui.IdeBorderFactory
import com.intellij.ui.JBColor
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.SideBorder
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBScrollPane
import java.awt.BorderLayout
import javax.swing.BorderFactory
import javax.swing.JComponent
import javax.swing.JPanel

class DataWranglerMainPanel(grid: DataGrid, val table: DSTableWithStatistics) : Disposable {
  /**
   * The first argument makes the split vertical, and 0.33 gives the summaries the top third and
   * the transformation steps the rest.
   */
  private val splitter = OnePixelSplitter(true, 0.33f)

  private val summaryGroup = SummaryGroupComponent(table)

  private val transformationsGroupComponent: TransformationsMultiPanel = TransformationsPanel(table).component

  /**
   * Read once at construction and nullable, so callers must handle a table that offers no command
   * executor.
   */
  val commandExecutor: DSTableCommandExecutor? = table.getDSTableCommandExecutor()

  val component: JComponent = JPanel(BorderLayout())

  init {
    // This runs after the component property above is set, which matters because the header's
    // toolbar uses component as its target.
    val topPanelWithNameAndToolbar = createDWTopPanel()
    component.add(topPanelWithNameAndToolbar, BorderLayout.NORTH)

    splitter.divider.background = OnePixelDivider.BACKGROUND
    splitter.firstComponent = summaryGroup

    splitter.secondComponent = transformationsGroupComponent
    component.add(splitter)

    // The key is set only after the panel is fully laid out, so lookups through the grid see a
    // finished panel.
    grid.putUserData(DATA_WRANGLER_GRID_KEY, this)
  }

  fun addNewSummary(settings: DSSummaryCreationSettings) {
    summaryGroup.addNewSummaryAndRepaint(settings)
  }

  fun deleteSummary(summaryName: String) {
    summaryGroup.deleteSummaryAndRepaint(summaryName)
  }

  fun setSummaryVisibleAndRepaint(summaryName: String, isVisible: Boolean) {
    summaryGroup.setSummaryVisibleAndRepaint(summaryName, isVisible)
  }

  fun remakeSummariesAndRepaint() {
    summaryGroup.remakeSummariesAndRepaint()
  }

  fun getSummarySettings(summaryName: String): DSSummaryCreationSettings? {
    return summaryGroup.getTreeTable().getSummaryTreeModel().getSummarySettings(summaryName)
  }

  fun isSummaryVisible(summaryName: String): Boolean? {
    return summaryGroup.getTreeTable().getSummaryTreeModel().isSummaryVisible(summaryName)
  }

  /**
   * A computed getter, so each read reflects the model's current summaries rather than a snapshot.
   */
  val summaryNames: List<String> get() {
    return summaryGroup.getTreeTable().getSummaryTreeModel().getSummaryNames()
  }

  /**
   * Also recomputed on every read, and limited to what the model reports as non-default summaries.
   */
  val nonDefaultSummaryNames: List<String> get() {
    return summaryGroup.getTreeTable().getSummaryTreeModel().getNonDefaultSummaryNames()
  }

  private fun createDWTopPanel(): JPanel {
    val actions = arrayOf<AnAction>(
      DSHideDataWranglerAction(),
    )
    // The toolbar is horizontal and holds only the hide action; TransformToolbar is its action
    // place.
    val mainToolBar = ActionManager.getInstance().createActionToolbar("TransformToolbar", DefaultActionGroup(*actions), true)
    mainToolBar.component.border = BorderFactory.createEmptyBorder(10, 0, 10, 10)
    mainToolBar.layoutPolicy = ActionToolbar.NOWRAP_LAYOUT_POLICY
    // Actions take their data context from the whole wrangler panel.
    mainToolBar.targetComponent = component

    val topPanel: JPanel = JPanel(BorderLayout())
    topPanel.border = IdeBorderFactory.createBorder(SideBorder.BOTTOM)

    // Wrapping the bundle text in HTML is what makes the label render in bold.
    val topPanelName = "<html><b>" + DSTableBundle.message("ds.DataWrangler.main.panel.name") + "</b></html>"
    val label = JBLabel(topPanelName)
    label.border = BorderFactory.createEmptyBorder(10, 10, 10, 10)
    topPanel.add(label, BorderLayout.WEST)

    topPanel.add(mainToolBar.component, BorderLayout.EAST)

    return topPanel
  }

  override fun dispose() {}

  companion object {
    fun createSummaryTransformationsTopPanel(@NlsContexts.Label topPanelTitleName: String,
                                             toolbarPlaceName: String,
                                             actionGroup: ActionGroup,
                                             gapFromParentPanel: Int): JPanel {
      val mainToolBar = ActionManager.getInstance().createActionToolbar(toolbarPlaceName, actionGroup, true)
      mainToolBar.component.border = null
      mainToolBar.layoutPolicy = ActionToolbar.NOWRAP_LAYOUT_POLICY

      val topPanel: JPanel = JPanel(BorderLayout())
      topPanel.isOpaque = false
      // The gap is split unevenly: with a gap of 10 the insets are top 5, left 15, bottom 5 and
      // right 10. Integer division truncates odd gaps, so 5 gives 2 at top and bottom.
      topPanel.border = BorderFactory.createEmptyBorder(gapFromParentPanel / 2, (gapFromParentPanel * 1.5).toInt(), gapFromParentPanel / 2, gapFromParentPanel)

      val label = JBLabel(topPanelTitleName)
      label.foreground = JBColor.GRAY

      // Unlike the main header, this toolbar takes its context from the small header panel itself.
      mainToolBar.targetComponent = topPanel
      topPanel.add(label, BorderLayout.WEST)
      topPanel.add(mainToolBar.component, BorderLayout.EAST)

      return topPanel
    }

    fun createScrollPane(panelToAdd: JPanel): JBScrollPane {
      return object : JBScrollPane(panelToAdd) {}
    }
  }
}
