/*
 * Runs a real Python process under the profiler backend and checks the run tab, the snapshot
 * editor, the statistics table, the call graph and call tree, navigation to source, and the
 * mapping of a stat back to functions. The companion writes script.py once; it prints fib(15) and
 * then sleeps forever, so snapshots come from a live process. profile runs that script once,
 * lazily, and is shared by the tests that only need statistics. waitFor polls UI state that
 * appears later than the call that causes it.
 */
package com.intellij.python.profiler

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.process.OSProcessHandler
import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import com.intellij.python.profiler.callgraph.CallGraphView
import com.intellij.util.PathMapper
import com.jetbrains.python.psi.PyFile
import com.jetbrains.python.psi.PyFunction
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.BorderLayout
import java.awt.Component
import java.awt.Container
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.AbstractButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTabbedPane
import javax.swing.JTable
import javax.swing.SwingUtilities

class ProfilerTest {
  /**
   * The project is opened over the companion's folder, so every test instance sees the same
   * script.py.
   */
  private val project = Project.open(root)
  private val script = root.resolve("script.py").toString()

  @Test
  fun `run tab takes a snapshot of the running script, stops and closes`() {
    val communication = ProfilerCommunication()
    val handler = OSProcessHandler(start(communication), "profile script.py")
    val console = ConsoleViewImpl(project, true).also { it.attachToProcess(handler) }
    // startNotify starts reading the process output, so the console receives it.
    handler.startNotify()
    val descriptor = buildProfileRunContentDescriptor(project, console, handler, communication, "script.py")
    val layout = descriptor.component.layout as BorderLayout
    // The content puts the console in the centre and the toolbar on the west side.
    assertEquals(console.component, layout.getLayoutComponent(BorderLayout.CENTER))
    val toolbar = layout.getLayoutComponent(BorderLayout.WEST) as Container
    toolbar.addNotify()
    val buttons = toolbar.components.map { it as AbstractButton }
    // Toolbar order matters below: index 0 captures, 1 stops, 2 closes.
    assertEquals(listOf("Capture Snapshot", "Stop process", "Close"), buttons.map { it.text })
    // 610 is fib(15), printed once the profiled work is done; the script then loops on sleep, so
    // the snapshot is taken while it runs.
    waitFor { console.text.takeIf { "result 610" in it } }

    SwingUtilities.invokeAndWait { buttons[0].doClick() }
    val editor = waitFor { FileEditorManager.getInstance(project).allEditors.singleOrNull() as ProfilerSessionEditor? }
    val stats = editor.file.profileStats.functionStats!!
    // fib(15) makes 2 × fib(16) − 1 calls, that is 2 × 987 − 1 = 1973.
    assertEquals(1973, stats.single { it.name == "fib" }.callCount)
    assertEquals(listOf("fib"), stats.single { it.name == "Worker.run" }.callees.map { it.name })

    SwingUtilities.invokeAndWait { buttons[1].doClick() }
    // After stop, the process must end within 10 seconds.
    assertTrue(handler.waitFor(10_000))
    SwingUtilities.invokeAndWait { buttons[2].doClick() }
    // Close disposes the descriptor.
    assertTrue(Disposer.isDisposed(descriptor))
  }

  @Test
  fun `results editor shows the statistics and the laid out call graph and call tree`() {
    // Opens a stats object directly, with identityFunction as the path mapping and no process
    // involved.
    openProfileResultsInEditor(project, profile, "script.pstat", identityFunction)
    val editor = waitFor { FileEditorManager.getInstance(project).allEditors.singleOrNull() as ProfilerSessionEditor? }
    assertEquals("script.pstat", editor.getName())
    assertEquals(listOf("Statistics", "Call Graph", "Call Tree"), tabs(editor.getComponent()))
    val table = find<JTable>(editor.getComponent())
    assertEquals(profile.functionStats!!.size, table.rowCount)
    // Column 3 holds a Double per row, and the rows come sorted by it, largest first.
    val times = (0 until table.rowCount).map { table.getValueAt(it, 3) as Double }
    assertEquals(times.sortedDescending(), times)
    // Waits until the call graph view exists and its builder has node positions.
    val graph = waitFor { findAll<CallGraphView>(editor.getComponent()).singleOrNull()?.takeIf { it.builder.positions.isNotEmpty() } }
    val rows = graph.builder.positions.mapKeys { it.key.identifyingElement.name }.mapValues { it.value.y }
    assertEquals(profile.functionStats!!.size, rows.size)
    // The caller Worker.run is laid out above fib, with a smaller y.
    assertTrue(rows.getValue("Worker.run") < rows.getValue("fib"))
    // Walks the call tree level by level and takes the first Worker.run node.
    val fib = generateSequence(listOf(profile.callTree!!)) { it.flatMap(FunctionStat::callees) }.flatten().first { it.name == "Worker.run" }.callees.single()
    // The tree keeps fib's recursion to two levels: the call from Worker.run counts 1 and the
    // nested fib counts the other 1972, together the 1973 calls of the statistics.
    assertEquals(listOf(1, 1972), listOf(fib.callCount, fib.callees.single().callCount))
    assertEquals(emptyList<Any>(), fib.callees.single().callees)
  }

  @Test
  fun `go to source from the statistics popup opens the function`() {
    val view = ProfilerView().apply { init(project, profile, identityFunction) }
    val table = find<JTable>(view.mainPanel)
    // The fib row is found by name in column 0 and selected, so the popup action has something to
    // act on.
    val row = (0 until table.rowCount).single { table.getValueAt(it, 0) == "fib" }
    table.setRowSelectionInterval(row, row)
    val action = (ActionManager.getInstance().getAction(POPUP_ACTIONS) as ActionGroup).getChildren(null).single()
    // The event carries the table's data context, so the action sees the selection.
    val event = AnActionEvent(DataManager.getInstance().getDataContext(table), Presentation(), EXEC_STAT)
    action.update(event)
    assertTrue(event.presentation.isEnabled)
    SwingUtilities.invokeAndWait { action.actionPerformed(event) }
    val editor = FileEditorManager.getInstance(project).selectedTextEditor!!
    // The caret must land at fib's textOffset.
    assertEquals(pyFile().findTopLevelFunction("fib")!!.textOffset, editor.caretModel.offset)
  }

  @Test
  fun `a missing call tree or statistics drops their tabs, and an empty profile shows only a label`() {
    // A hand-built call tree of two nodes, with no flat statistics.
    val tree = FunctionStat(script, 12, "main", 1, 0.0, 1.0).apply { callees += FunctionStat(script, 8, "run", 1, 0.0, 0.5) }
    // With statistics null, only the Call Tree tab is made.
    assertEquals(listOf("Call Tree"), tabs(ProfilerView().apply { init(project, ProfileStats(null, tree), identityFunction) }.mainPanel))
    // An empty statistics list and no tree give no tabs at all, only a label.
    val empty = ProfilerView().apply { init(project, ProfileStats(emptyList(), null), identityFunction) }.mainPanel
    assertEquals(emptyList<Any>(), findAll<JTabbedPane>(empty))
    assertEquals("There are no samples in this profile.", find<JLabel>(empty).text)
  }

  @Test
  fun `a function is found by name, a method by its line, in files the path function gives, and not in other files`() {
    val byName = findNavigatables(project, CallStat("/remote/script.py", 0, "fib"), PathMapper { it.replace("/remote", root.toString()) }.asLocalPathFunction())
    assertEquals(listOf(pyFile().findTopLevelFunction("fib")), byName.map { it as PyFunction })
    val byLine = findNavigatables(project, profile.functionStats!!.single { it.name == "Worker.run" }, identityFunction).single() as OpenFileDescriptor
    // Worker.run is found by its line, so the descriptor points at the indented method def and not
    // at the top-level run of the same short name.
    assertEquals(Files.readString(Path.of(script)).indexOf("    def run"), byLine.offset)
    Files.writeString(root.resolve("notes.txt"), "def fib(n): pass\n")
    // A non-Python file yields nothing even though it contains def fib.
    assertEquals(0, findNavigatables(project, CallStat(root.resolve("notes.txt").toString(), 0, "fib"), identityFunction).size)
  }

  private fun pyFile() = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath(script)!!) as PyFile

  private fun tabs(component: JComponent) = findAll<JTabbedPane>(component).flatMap { pane -> (0 until pane.tabCount).map(pane::getTitleAt) }

  private inline fun <reified T> find(component: Component): T = findAll<T>(component).first()

  private inline fun <reified T> findAll(component: Component): List<T> = components(component).filterIsInstance<T>()

  /**
   * Depth-first list of a component and everything nested in it, the component itself first.
   */
  private fun components(component: Component): List<Component> =
    listOf(component) + (component as? Container)?.components.orEmpty().flatMap(::components)

  companion object {
    // Written once when the class loads; trimIndent leaves the source as valid Python at column 0.
    private val root: Path = Files.createTempDirectory("profiled").also {
      Files.writeString(it.resolve("script.py"), """
        import time


        def fib(n):
            return n if n < 2 else fib(n - 1) + fib(n - 2)


        class Worker:
            def run(self):
                return fib(15)


        def run():
            print("result", Worker().run())
            while True:
                time.sleep(0.05)


        run()
      """.trimIndent() + "\n")
    }

    /** The script under the profiler, as the IDE starts it. */
    private fun start(communication: ProfilerCommunication): Process {
      // The backend script is a test resource; the interpreter comes from the stub.python system
      // property, defaulting to /usr/bin/python3.
      val backend = Path.of(ProfilerTest::class.java.getResource("/profiler/run_profiler.py")!!.toURI()).toString()
      // -u keeps Python's output unbuffered, so each line reaches the reader when printed.
      return ProcessBuilder(System.getProperty("stub.python", "/usr/bin/python3"), "-u", backend, communication.host,
                            communication.port.toString(), root.resolve("script.py").toString()).start()
    }

    /** A snapshot of the script's profile once its work is done. */
    private val profile: ProfileStats by lazy {
      val communication = ProfilerCommunication()
      val process = start(communication)
      // Blocks until the first line, the result print, so the snapshot covers all of fib's work;
      // the process is destroyed right after.
      process.inputStream.bufferedReader().readLine()
      communication.requestSnapshot().also { process.destroy() }
    }

    // Up to 200 tries 50 ms apart, about 10 seconds. Each try first runs an empty task on the
    // event thread, so queued UI work is done before value is read. Returns the first non-null
    // value, otherwise throws AssertionError.
    private fun <T : Any> waitFor(value: () -> T?): T {
      repeat(200) {
        SwingUtilities.invokeAndWait {}
        value()?.let { return it }
        Thread.sleep(50)
      }
      throw AssertionError("timed out")
    }
  }
}
