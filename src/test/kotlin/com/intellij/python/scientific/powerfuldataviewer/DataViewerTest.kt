/*
 * Opens the viewer panel on expressions evaluated in one Python process and drives it by searching
 * its Swing component tree for grids, buttons, links and text fields. Each panel is built through
 * open, which first sets the static table-mode flag, because the panel reads that flag when it is
 * constructed. Tests then check the mode switch, the go-to-cell link and its dialog, and the
 * editor tabs that closing the panel must dispose. PyDataViewerCollector keeps a shared event
 * list, and each check reads its last entry right after opening a value.
 */
package com.intellij.python.scientific.powerfuldataviewer

import com.intellij.database.datagrid.DataGrid
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.Disposer
import com.intellij.python.scientific.PyScientificBundle
import com.intellij.ui.HyperlinkLabel
import com.intellij.ui.components.JBTextField
import com.jetbrains.python.debugger.PythonProcessFrameAccessor
import com.jetbrains.python.debugger.statistics.PyDataViewerCollector
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.awt.Container
import java.nio.file.Files
import javax.swing.JButton

/** The data viewer on live values of one Python process; polars isn't installed, so its frame is a pandas one under polars' module. */
class DataViewerTest {
  /**
   * JUnit Jupiter makes a new instance for each test method, so every test gets its own temporary
   * project and Python process.
   */
  private val project = Project.open(Files.createTempDirectory("viewer"))
  /**
   * df holds 0..39 in 4 rows × 10 columns, so cell (r, c) holds r*10+c and row 3, column 7 holds
   * 37. Odd has a shape whose first element is a string, not a number.
   */
  private val accessor = PythonProcessFrameAccessor(project).apply {
    evaluate("""
      import numpy as np, pandas as pd
      df = pd.DataFrame(np.arange(40).reshape(4, 10))
      class DataFrame(pd.DataFrame): pass
      DataFrame.__module__ = 'polars.dataframe.frame'
      pf = DataFrame({'a': [1]})
      class Odd: shape = ('a', 2)
    """.trimIndent(), true, false)
  }

  /**
   * Depth-first walk in which each child is followed by all of its descendants, so find sees
   * nested components as well.
   */
  private fun Container.all(): List<java.awt.Component> = components.flatMap { listOf(it) + ((it as? Container)?.all() ?: emptyList()) }
  private inline fun <reified T> Container.find(): List<T> = all().filterIsInstance<T>()

  /**
   * The mode is set inside also, before the constructor runs, so the new panel starts in that
   * mode. addNotify then acts as if the panel were shown on screen.
   */
  private fun open(name: String, newMode: Boolean = true) = PowerfulPyDataViewerPanel(project, accessor.also { PowerfulPyDataViewerPanel.setNewTableMode(newMode) }).apply {
    apply(accessor.evaluate(name, false, false), false)
    addNotify()
  }

  @Test
  fun tablesFocusGoToAndTabs() {
    val panel = open("df")
    assertEquals(4, panel.find<DataGrid>().single().getResultView().rowCount)
    // The logged event is the type name, two dimensions, 4 rows and 10 columns.
    assertEquals(listOf("DataFrame", 2, 4, 10), PyDataViewerCollector.events.last())
    // The switch clears the static flag and swaps the DataGrid for the older table component.
    panel.find<JButton>().first { it.text == "Switch Table Mode" }.doClick()
    assertFalse(PowerfulPyDataViewerPanel.isNewTableModeEnabled())
    assertTrue(panel.find<DataGrid>().isEmpty())

    val label = panel.find<HyperlinkLabel>().single()
    panel.getTable()!!.table.changeSelection(1, 2, false, false)
    // The link text follows the selection as row:column.
    assertEquals("1:2", label.text)
    // The dialog hook first tries "3", which is rejected so the dialog stays not OK, and then
    // "3:7", which is accepted.
    DialogWrapper.onShow = {
      val field = it.contentPanel!!.find<JBTextField>().single()
      field.text = "3"
      it.clickOk()
      assertFalse(it.isOK)
      field.text = "3:7"
      it.clickOk()
    }
    label.doClick()
    // The hook is reset so that later dialogs are not driven by this script.
    DialogWrapper.onShow = {}
    assertEquals("3:7", label.text)
    // After the jump the selected cell is row 3, column 7, which holds 3*10+7 = 37.
    assertEquals("37", panel.getTable()!!.table.run { getValueAt(selectedRow, selectedColumn) })

    val open = panel.find<JButton>().first { it.text == "Open in Editor" }
    open.doClick()
    open.doClick()
    val manager = FileEditorManager.getInstance(project)
    // Each click opens its own tab, and each tab has exactly one editor. Disposing the panel
    // closes both of them.
    assertEquals(2, panel.editorTabFiles.count { manager.getEditors(it).size == 1 })
    Disposer.dispose(panel)
    assertTrue(manager.allEditors.isEmpty())
  }

  @Test
  fun polarsFrameKeepsTheNewTable() {
    val panel = open("pf", newMode = false)
    // pf is a pandas frame under a polars module name, so the old mode shows the polars import
    // error.
    assertEquals("ModuleNotFoundError: No module named 'polars'", panel.errorLabel.text)
    // The switch to the new table is refused. The flag stays false and a balloon gives the
    // unsupported message.
    panel.switchBetweenTableModes()
    assertFalse(PowerfulPyDataViewerPanel.isNewTableModeEnabled())
    assertEquals(PyScientificBundle.message("python.sci.view.table.dataframes.unsupported"), JBPopupFactory.getInstance().balloons.last().text)
  }

  @Test
  fun unreadableShapesLogNoDimensions() {
    open("[1, 2]")
    // A list has no shape, and Odd's shape does not start with a number. Both are logged with null
    // dimensions and zero rows and columns.
    assertEquals(listOf("list", null, 0, 0), PyDataViewerCollector.events.last())
    open("Odd()")
    assertEquals(listOf("Odd", null, 0, 0), PyDataViewerCollector.events.last())
  }
}
