// Stand-in for the host IDE's database grid: a panel with header toolbars above a result table in a scroll pane.
package com.intellij.database.datagrid

import com.intellij.database.run.ui.table.TableResultView
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionButton
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.awt.Color
import java.awt.FlowLayout
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.SwingUtilities
import javax.swing.border.MatteBorder

class DataGrid(val project: Project?) : JPanel(BorderLayout()), Disposable, DataProvider, UserDataHolder by UserDataHolderBase() {
  private val resultView = TableResultView()
  /** The header components, such as toolbars, stacked above the table. */
  val headerPanel = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }

  init {
    add(headerPanel, BorderLayout.NORTH)
    add(JScrollPane(resultView), BorderLayout.CENTER)
  }

  fun getResultView(): TableResultView = resultView
  override fun getData(dataId: String): Any? = if (dataId == DATA_GRID_KEY.name) this else null

  /** The grid's main panel, with a view at the right of the table. */
  val panel: DataGrid get() = this
  var rightView: JComponent? = null
    set(value) { field?.let(::remove); field = value?.also { add(it, BorderLayout.EAST) }; revalidate() }
  override fun dispose() {}

  companion object {
    init {
      // The grid's own short action groups of a result table.
      for (id in listOf("DS.Console.EditorTableResult.Group.Short", "Base.Console.TableResult.Group.Secondary.Short")) {
        ActionManager.getInstance().registerAction(id, DefaultActionGroup(id))
      }
    }
  }
}

/** A row of buttons, one for each action of the group, each performing its action. */
class GridToolbar(val actionGroup: ActionGroup) : JPanel(FlowLayout(FlowLayout.LEFT, 2, 0)) {
  init {
    for (action in actionGroup.getChildren(null)) add(ActionButton(action, "GridToolbar", null))
  }
}

private val DATA_GRID_KEY = DataKey.create<DataGrid>("DataGrid")

class GridRequestSource(place: Any?)

fun getOuterFileEditor(grid: DataGrid?): FileEditor? =
  grid?.project?.let { project -> FileEditorManager.getInstance(project).allEditors.firstOrNull { SwingUtilities.isDescendingFrom(grid, it.getComponent()) } }

object GridUtil {
  @JvmStatic fun getDataGrid(context: DataContext): DataGrid? = context.getData(DATA_GRID_KEY)
  @JvmStatic fun addGridHeaderComponent(grid: DataGrid, addSeparator: Boolean, leftActions: ActionGroup, rightActions: ActionGroup) {
    val header = JPanel(BorderLayout())
    header.add(GridToolbar(leftActions), BorderLayout.WEST)
    header.add(GridToolbar(rightActions), BorderLayout.EAST)
    if (addSeparator) header.border = MatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY)
    grid.headerPanel.add(header)
    grid.revalidate()
  }
}
