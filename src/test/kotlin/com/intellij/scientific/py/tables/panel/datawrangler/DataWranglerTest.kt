/*
 * Opens a pandas frame in a table editor, shows the data wrangler panel beside its grid through
 * registered actions, and checks the summary tree, the summary dialogs and menus, filter steps
 * with revert, and the cell renderer. Summaries are Python scripts in the summary directory:
 * summarize gives one value per column and summarize_total gives one for the whole frame. The
 * companion object sets the config path before anything else runs, then opens one project and
 * process shared by all tests, writes Unique.py and reads the registry flag that controls whether
 * Open is visible. open must set that flag before performing Open.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.database.run.ui.table.statisticsPanel.StatisticsPanelMode.COMPACT
import com.intellij.ide.DataManager
import com.intellij.ide.util.PsiNavigationSupport
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.CustomizedDataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.registry.Registry
import com.intellij.scientific.py.tables.commands.DSFrameAccessorCommandExecutor
import com.intellij.scientific.tables.api.DSTableDataType
import com.intellij.scientific.tables.editor.DSTableFileEditor
import com.intellij.scientific.tables.editor.DSTableVirtualFile
import com.intellij.ui.components.JBTextField
import com.intellij.ui.components.labels.LinkLabel
import com.jetbrains.python.debugger.PythonProcessFrameAccessor
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.awt.Color
import java.awt.Component
import java.awt.Container
import java.nio.file.Files
import javax.swing.*

class DataWranglerTest {
  companion object {
    /**
     * The config path is set before the project opens, so the configuration and the summary script
     * directory live under a temp folder.
     */
    init { System.setProperty("idea.config.path", Files.createTempDirectory("config").toString()) }
    val project = Project.open(Files.createTempDirectory("wrangler"))
    val accessor = PythonProcessFrameAccessor(project).apply {
      // people has 8 rows. age has 3 None values, so it is float64, and note is all None, so there
      // are 3 + 8 = 11 missing values in total.
      evaluate("import pandas as pd\npeople = pd.DataFrame({'name': list('abcdefgh'), 'age': [25, 35, None, 45, None, 31, None, 52], 'note': [None] * 8})", true, false)
    }
    /**
     * nunique skips NaN, so Unique gives name 8, age 5 and note 0, with a total of 8 rows.
     */
    val scripts = SummaryScripts.getSummaryScriptDirectory()!!.also {
      Files.writeString(it.resolve("Unique.py"), "def summarize(df, c): return df[c].nunique()\ndef summarize_total(df): return len(df)")
    }
    val registry = Registry.get("tables.datawrangler.show.internal.action")
    fun action(id: String) = ActionManager.getInstance().getAction("DS.DataWrangler.$id")!!
  }

  // A snapshot of the component's context, with the project added, so the actions can find the
  // project.
  private fun event(c: Component) =
    AnActionEvent(CustomizedDataContext.withSnapshot(DataManager.getInstance().getDataContext(c)) { it[CommonDataKeys.PROJECT] = project }, Presentation(), "")

  private fun Container.tree(): List<Component> = components.flatMap { listOf(it) + ((it as? Container)?.tree().orEmpty()) }
  private inline fun <reified T> Container.all() = tree().filterIsInstance<T>()

  private fun open(name: String = "people"): DataWranglerMainPanel {
    // Each call opens a new file, turns the flag on so Open is active, and then finds the panel
    // through the grid's data context.
    val file = DSTableVirtualFile(name, "people", DSTableDataType.PANDAS_DATA_FRAME, DSFrameAccessorCommandExecutor(accessor))
    val table = (FileEditorManager.getInstance(project).openFile(file, true)[0] as DSTableFileEditor).table
    registry.setValue(true)
    action("Open").actionPerformed(event(table.grid))
    return findDataWranglerMainPanel(event(table.grid).dataContext)!!
  }

  private fun rows(c: Container) = c.all<SummaryTreeTable>().single().let { t ->
    (0 until t.rowCount).map { "${t.getValueAt(it, 0)}=${(t.getValueAt(it, 1) as CellContent).displayedText}" }
  }

  @Test
  fun openAndHide() {
    val panel = open()
    val grid = panel.table.grid
    val e = event(grid)
    // update shows Open while the flag is true and hides it when it is false. A second Open reuses
    // the same right view, and Hide clears it to null.
    val shown = listOf(true, false).map { registry.setValue(it); action("Open").update(e); e.presentation.isVisible }
    action("Open").actionPerformed(e)
    val reused = grid.rightView === panel.component
    action("Hide").actionPerformed(e)
    assertEquals(listOf(true, false, true, null), shown + reused + grid.rightView)
  }

  @Test
  fun summariesOfTheFrame() {
    // 37.5% is 3 of 8. The Unique rows come from the script written in the companion object.
    assertEquals(listOf("Data Shape=8 rows × 3 columns", "Columns=3", "name=object", "age=float64", "note=object", "Missing Values=11",
                        "age=3, 37.5%", "note=8, 100%", "Unique=8", "name=8", "age=5", "note=0"), rows(open().component))
  }

  @Test
  fun newAndEditedSummaries() {
    val panel = open()
    // An empty Missing.py already exists. After OK it starts with the template's summarize header.
    Files.writeString(scripts.resolve("Missing.py"), "")
    val dialog = NewSummaryDialog(panel)
    val content = dialog.contentPanel!!
    val name = content.all<JBTextField>().single()
    // An empty name and an existing summary name each give one validation error.
    assertEquals(listOf("The name is empty", "The name is taken"), listOf("", "Columns").map { name.text = it; dialog.validateAll().single().message })
    name.text = "Missing"
    content.all<JButton>().single { it.text == "Preview" }.doClick()
    // Preview runs the template on the frame before anything is saved.
    assertEquals(listOf("Missing=11", "age=3", "note=8"), rows(content))
    dialog.clickOk()
    assertEquals("def summarize(df, column_name):", Files.readAllLines(scripts.resolve("Missing.py"))[0])

    // Renaming to Two writes the new code to Two.py. The tree then shows its total of 2 and the
    // value 1 for each column.
    val edit = EditSummaryDialog("Missing", panel.getSummarySettings("Missing")!!, panel)
    edit.contentPanel!!.all<JBTextField>().single().text = "Two"
    val code = "def summarize(df, c): return 1\ndef summarize_total(df): return 2"
    edit.contentPanel!!.all<JTextArea>().single().text = code
    edit.clickOk()
    assertEquals(listOf(code, "Two=2", "name=1", "age=1", "note=1"), listOf(Files.readString(scripts.resolve("Two.py"))) + rows(panel.component).takeLast(4))
  }

  @Test
  fun moreOptions() {
    // Rows.py is copied before open, so Rows appears in the menus.
    Files.copy(scripts.resolve("Unique.py"), scripts.resolve("Rows.py"))
    val panel = open()
    val e = event(panel.component.getComponent(0))
    // The four children are the edit group, the delete group, the choose group and the go-to
    // action.
    val (edit, delete, choose, goTo) = (action("Summary.MoreOptions") as ActionGroup).getChildren(e)
    fun ActionGroup.child(name: String) = getChildren(e).single { it.templatePresentation.text == name }
    val listed = (edit as ActionGroup).child("Rows").templatePresentation.text
    (delete as ActionGroup).child("Rows").actionPerformed(e)
    (choose as ActionGroup).child("Data Shape").actionPerformed(e)
    goTo.actionPerformed(e)
    // Polls up to 200 times, sleeping 10 ms and flushing the event queue, until the project view
    // has a selection.
    repeat(200) { if (PsiNavigationSupport.selectedInProjectView == null) Thread.sleep(10); SwingUtilities.invokeAndWait {} }
    // Delete removes both the file and the name. Choosing Data Shape hides it, so the first row
    // becomes Columns, and go-to selects the scripts directory.
    assertEquals(listOf("Rows", false, false, "Columns=3", scripts), listOf(listed, Files.exists(scripts.resolve("Rows.py")), "Rows" in panel.summaryNames,
                                                                          rows(panel.component).first(), PsiNavigationSupport.selectedInProjectView!!.toNioPath()))
  }

  private fun applyFilter(panel: DataWranglerMainPanel, value: String, code: String? = null): String {
    val newStep = panel.component.all<NewStepPanel>().single()
    // The combo boxes, in order, are the operation, the column and the condition. If code is
    // given, it replaces the generated code before Apply.
    listOf(Operations.FILTER, "age", "greater").forEachIndexed { i, item -> newStep.all<ComboBox<*>>()[i].selectedItem = item }
    newStep.all<JBTextField>().single().text = value
    val shown = newStep.all<JTextArea>().single().apply { code?.let { text = it } }.text
    newStep.all<JButton>().single { it.text == "Apply" }.doClick()
    SwingUtilities.invokeAndWait {}
    return shown
  }

  private fun steps(panel: DataWranglerMainPanel) =
    listOf(panel.table.grid.getResultView().rowCount) + panel.component.all<OperationCard>().map { it.all<JLabel>()[2].text.replace(Regex("<.+?>"), " ").trim() }

  @Test
  fun filterStepsAndRevert() {
    val panel = open("filtered")
    panel.table.statisticsHeader!!.statisticsPanelMode = COMPACT
    (panel.summaryNames - listOf("Missing Values", "Unique")).forEach { panel.setSummaryVisibleAndRepaint(it, false) }
    // Ages above 30 are 35, 45, 31 and 52, so 4 rows remain. None of them miss age, and note is
    // missing in all 4.
    assertEquals("df = df[df['age'] > 30]", applyFilter(panel, "30"))
    assertEquals(listOf(4, "Filter  'age' > 30", COMPACT, "Missing Values=4", "note=4, 100%", "Unique=4", "name=4", "age=4", "note=0"),
                 steps(panel) + panel.table.statisticsHeader!!.statisticsPanelMode + rows(panel.component))
    // The custom code keeps ages below 40 out of those four, which leaves 35 and 31, so 2 rows
    // remain.
    applyFilter(panel, "0", "df = df[df['age'] < 40]")
    assertEquals(listOf(2, "Filter  'age' > 30", "Custom operation"), steps(panel))
    // The code area editors are captured now so they can be checked after the table is disposed.
    val editors = EditorFactory.getInstance().allEditors.filter { it.component in panel.component.all<JTextArea>() }
    // The first link reverts to the original 8 rows, and the step's saved frame variable is gone
    // from globals.
    panel.component.all<LinkLabel<*>>()[0].doClick()
    assertEquals(listOf(8, "False", "Missing Values=11", "age=3, 37.5%", "note=8, 100%", "Unique=8", "name=8", "age=5", "note=0"),
                 steps(panel) + accessor.evaluate("'__dw_df_to_save_2' in globals()", false, false).value + rows(panel.component))
    Disposer.dispose(panel.table)
    // Disposing the table also disposes the code area editors.
    assertEquals(listOf(true, true), editors.map { it.isDisposed })
  }

  @Test
  fun summaryCellsRightAlignedAndGreyForColumns() {
    // A CellContent created with true renders grey, and the default one uses the table foreground.
    // Both are right aligned.
    val cells = listOf(CellContent("3", true), CellContent("8")).flatMap {
      (SummaryTreeTableCellRenderer().getTableCellRendererComponent(JTable(), it, false, false, 0, 1) as JLabel).run { listOf(text, foreground, horizontalAlignment) }
    }
    assertEquals(listOf("3", Color.GRAY, SwingConstants.RIGHT, "8", JTable().foreground, SwingConstants.RIGHT), cells)
  }
}
