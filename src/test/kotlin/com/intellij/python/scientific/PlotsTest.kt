/*
 * Checks the plot features: the settings page and its stored values, the Plots and console tool
 * windows, and display messages a program posts to the built-in server becoming tabs. It also
 * covers matplotlib figures built from messages, saving all plots to files, and the environment
 * variables runs receive. Each test opens a project over its own temporary folder. Settings go
 * through PySciProjectComponent, tabs through PyPlotToolWindow, and UI work runs on the event
 * thread through edt.
 */
package com.intellij.python.scientific

import com.google.gson.JsonObject
import com.intellij.execution.RunManager
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.notification.Notification
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ToolWindowType
import com.intellij.python.scientific.figures.base.FigureUtil
import com.intellij.python.scientific.figures.display.MatplotlibMessageHandler
import com.intellij.python.scientific.figures.image.ImageFigure
import com.intellij.python.scientific.figures.interactive.InteractiveFigure
import com.intellij.python.scientific.ui.PyPlotToolWindow
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextField
import com.jetbrains.python.console.PydevConsoleRunnerImpl
import com.jetbrains.python.console.PythonConsoleToolWindow
import com.jetbrains.python.run.PythonConfigurationType
import com.jetbrains.python.run.PythonExecution
import com.jetbrains.python.run.PythonRunConfiguration
import com.jetbrains.python.run.PythonRunParams
import com.jetbrains.python.run.target.HelpersAwareTargetEnvironmentRequest
import com.jetbrains.python.run.target.PythonCommandLineTargetEnvironmentProvider
import org.jetbrains.ide.BuiltInServerManager
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.awt.Container
import java.awt.image.BufferedImage
import java.nio.file.Files
import java.nio.file.Path
import java.util.Base64
import javax.swing.JComponent
import javax.swing.SwingUtilities

class PlotsTest {
  @TempDir lateinit var dir: Path

  /**
   * A 4 × 3 all-black image as base64 PNG, the image the messages carry.
   */
  private val png = Base64.getEncoder().encodeToString(FigureUtil.toPng(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB)))

  /**
   * Recursive search of the descendants of a container, not the container itself, in component
   * order.
   */
  private fun <T> Container.all(cls: Class<T>): List<T> = components.flatMap { listOfNotNull(cls.takeIf { c -> c.isInstance(it) }?.cast(it)) + ((it as? Container)?.all(cls) ?: emptyList()) }
  /**
   * Int values go in as JSON numbers and everything else as strings.
   */
  private fun message(vararg fields: Pair<String, Any>) = JsonObject().apply { fields.forEach { (k, v) -> if (v is Int) addProperty(k, v) else addProperty(k, v.toString()) } }
  private fun edt(block: () -> Unit) = SwingUtilities.invokeAndWait(block)

  @Test
  fun `settings page shows, marks modified and stores the project's plot settings`() {
    val project = Project.open(dir)
    val page = Configurable.getProjectConfigurables(project).single { it is PyScientificConfigurable }
    val panel = page.createComponent() as Container
    // Set before reset, so reset loads 7 into the form.
    PySciProjectComponent.getInstance(project).setMaxPlotsCount(7)
    page.reset()
    val boxes = panel.all(JBCheckBox::class.java)
    val max = panel.all(JBTextField::class.java).single()
    // Four checkboxes in form order; clearing the first disables the rest and the max field.
    assertEquals(listOf(true, false, true, true), boxes.map { it.isSelected })
    assertEquals("7", max.text)
    assertFalse(page.isModified())
    boxes[0].isSelected = false
    assertTrue(boxes.drop(1).all { !it.isEnabled } && !max.isEnabled)
    max.text = "3"
    // Changing the max field marks the page modified.
    assertTrue(page.isModified())
    page.apply()
    val settings = PySciProjectComponent.getInstance(project)
    // apply stores the cleared first box as plots kept out of the tool window and the max as 3,
    // after which the form matches the stored values again.
    assertFalse(settings.isMatplotlibInToolwindow())
    assertEquals(3, settings.getMaxPlotsCount())
    assertFalse(page.isModified())
  }

  @Test
  fun `plot and console windows`() {
    val project = Project.open(dir)
    // Turns on showing the command line afterwards in the Python run configuration template.
    showCommandLineInRunConfiguration(project, true)
    val template = RunManager.getInstance(project).getConfigurationTemplate(PythonConfigurationType.getInstance().factory).configuration
    assertTrue((template as PythonRunConfiguration).isShowCommandLineAfterwards)
    edt { showConsoleToolwindow(project) }
    assertTrue(PythonConsoleToolWindow.getInstance(project)!!.toolWindow.isVisible)
    val plots = ToolWindowManager.getInstance(project).getToolWindow("Plots")!!
    plots.show(null)
    showDataViewAsToolwindow(project)
    // Showing the data view as a tool window leaves Plots docked and not auto-hiding; hiding the
    // data viewer then hides Plots.
    assertEquals(ToolWindowType.DOCKED, plots.type)
    assertFalse(plots.isAutoHide)
    hideDataViewer(project)
    assertFalse(plots.isVisible)
  }

  @Test
  fun `a program's display messages become tabs of the Plots tool window`() {
    val project = Project.open(dir)
    PySciProjectComponent.getInstance(project).setInteractivePlotsMode(true)
    val console = PythonConsoleToolWindow.getInstance(project)!!
    // Runs Python in the console that posts the JSON to the display endpoint named in its
    // environment, with the project id added from the environment, and returns the printed HTTP
    // status.
    fun send(json: String) = console.execute("""
      |import json, os, urllib.request
      |msg = $json
      |msg.update(project_id=os.environ['PYCHARM_PROJECT_ID'])
      |url = os.environ['PYCHARM_DISPLAY_HTTP_PROXY'] + '/api/python/display'
      |print(urllib.request.urlopen(urllib.request.Request(url, json.dumps(msg).encode(), method='POST')).status)
      """.trimMargin())
    // Each post is answered with status 200.
    assertEquals("200\n", send("""{"type": "matplotlib", "image_base64": "$png", "plot_index": 3}"""))
    assertEquals("200\n", send("""{"type": "plotly", "html_string": "<b>plot</b>"}"""))
    // Same plot_index 3 as the first message, so it replaces that tab instead of adding one,
    // leaving two tabs.
    assertEquals("200\n", send("""{"type": "matplotlib", "image_base64": "$png", "html_string": "<i>x</i>", "plot_index": 3}"""))
    val tabs = (ToolWindowManager.getInstance(project).getToolWindow("Plots")!!.component as PyPlotToolWindow).tabs.tabs.map { it.component }
    assertEquals(2, tabs.size)
    val plotly = tabs[1] as InteractiveFigure
    // The plotly tab has no PNG and offers a link to install kaleido.
    assertTrue(plotly.all(javax.swing.JButton::class.java).any { it.text == PyScientificBundle.message("link.label.install.kaleido.link") })
    assertFalse(plotly.content.isPngAvailable())
    val replaced = tabs[0] as InteractiveFigure
    // The replaced tab keeps search key 3, which also becomes the last plot index, and now has a
    // PNG.
    assertEquals(3, replaced.searchKey)
    assertEquals(3, PyPlotToolWindow.getInstance(project).lastPlotIndex)
    assertTrue(replaced.content.isPngAvailable())
  }

  @Test
  fun `matplotlib figures keep the image for 3D, suggest mpld3 only when asked, refuse a bad image`() {
    val project = Project.open(dir)
    val handler = MatplotlibMessageHandler()
    val plain = handler.createFigure(message("image_base64" to png), project)
    // A plain image gives an ImageFigure with no search key and one child component.
    assertTrue(plain is ImageFigure && plain.searchKey == null && plain.componentCount == 1)
    // html_string "3D" keeps the figure an image, and its bytes are the decoded PNG unchanged.
    val marked = handler.createFigure(message("image_base64" to png, "html_string" to "3D", "plot_index" to 0), project)
    assertTrue(marked is ImageFigure)
    assertArrayEquals(Base64.getDecoder().decode(png), marked.content.getBytes())
    PySciProjectComponent.getInstance(project).setInteractivePlotsMode(true)
    // In interactive mode the same plain image gets a second component, the mpld3 suggestion.
    assertEquals(2, handler.createFigure(message("image_base64" to png), project).componentCount)
    assertThrows<IllegalArgumentException> { handler.createFigure(message("image_base64" to "bm90IGFuIGltYWdl"), project) }
    // Both payloads must be refused with IllegalArgumentException; "%%" is not base64 text at all.
    assertThrows<IllegalArgumentException> { handler.createFigure(message("image_base64" to "%%"), project) }
    // Disposing a figure must work on the event thread.
    edt { Disposer.dispose(handler.createFigure(message("image_base64" to png), project)) }
  }

  @Test
  fun `save all plots writes each tab with content and notifies`() {
    val project = Project.open(dir)
    val window = PyPlotToolWindow.getInstance(project)
    val image = FigureUtil.fromRawBytes(Base64.getDecoder().decode(png))
    edt {
      // One image tab and one HTML tab, in that order.
      window.addFigure(ImageFigure.createDefault(image, project))
      window.addFigure(InteractiveFigure.createDefault("<p>html</p>", null, null, project))
    }
    val out = Files.createDirectory(dir.resolve("out"))
    // Set to the output folder before the click; the saved files are then expected in that folder.
    System.setProperty("stub.chooser.selection", out.toString())
    edt { window.all(javax.swing.JButton::class.java).first().doClick() }
    val files = Files.list(out).use { s -> s.map { it.fileName.toString() }.sorted().toList() }
    assertEquals(2, files.size)
    // Names carry the tab index and kind: the image tab as plot_…_0.png and the HTML tab as
    // plot_…_1.html.
    assertTrue(files[0].matches(Regex("plot_.*_0\\.png")) && files[1].matches(Regex("plot_.*_1\\.html")))
    assertEquals("<p>html</p>", Files.readString(out.resolve(files[1])))
    // The saved PNG decodes back to the source width, 4.
    assertEquals(image.width, FigureUtil.fromRawBytes(Files.readAllBytes(out.resolve(files[0]))).width)
    // A shown notification must name the output folder.
    assertTrue(Notification.shown.any { it.content.contains(out.toString()) })
  }

  @Test
  fun `runs get the plot environment`() {
    val project = Project.open(dir)
    // Runs every registered environment provider for the params on one request and returns the
    // variables the prepared environment resolves to.
    fun env(params: PythonRunParams): Map<String, String> {
      val execution = PythonExecution()
      val request = HelpersAwareTargetEnvironmentRequest(TargetEnvironmentRequest())
      PythonCommandLineTargetEnvironmentProvider.EP_NAME.extensionList.forEach { it.extendTargetEnvironment(project, request, execution, params) }
      return execution.resolveEnvironment(request.targetEnvironmentRequest.prepareEnvironment())
    }
    val port = BuiltInServerManager.getInstance().port
    val console = env(PydevConsoleRunnerImpl.PythonConsoleRunParams(null))
    assertEquals("true", console["PYCHARM_MATPLOTLIB_INTERACTIVE"])
    // Console runs get interactive matplotlib with index -1, the built-in server at the loopback
    // address and port, the project's location hash as id, interactive plots "0" and a non-empty
    // PYTHONPATH.
    assertEquals("-1", console["PYCHARM_MATPLOTLIB_INDEX"])
    assertEquals("http://${java.net.InetAddress.getLoopbackAddress().hostAddress}:$port", console["PYCHARM_DISPLAY_HTTP_PROXY"])
    assertEquals(port.toString(), console["PYCHARM_DISPLAY_PORT"])
    assertEquals(project.getLocationHash(), console["PYCHARM_PROJECT_ID"])
    assertEquals("0", console["PYCHARM_INTERACTIVE_PLOTS"])
    assertTrue(console["PYTHONPATH"]!!.isNotEmpty())
    val run = env(object : PythonRunParams {})
    // Plain run params get no interactive flag.
    assertNull(run["PYCHARM_MATPLOTLIB_INTERACTIVE"])
    PySciProjectComponent.getInstance(project).setMaxPlotsCount(2)
    // Four figures are made while the max is 2, so only the last two remain, named Plot 3 and Plot
    // 4, both images.
    val python = ProcessBuilder(System.getProperty("stub.python", "/usr/bin/python3"), "-c", "import matplotlib.pyplot as p\nfor i in range(4): p.figure()\np.show()")
    assertEquals(0, python.inheritIO().apply { environment() += run }.start().waitFor())
    val tabs = PyPlotToolWindow.getInstance(project).tabs.tabs
    assertEquals(listOf("Plot 3", "Plot 4"), tabs.map { it.text })
    assertTrue(tabs.all { it.component is ImageFigure })
    PySciProjectComponent.getInstance(project).setMatplotlibInToolwindow(false)
    // With matplotlib kept out of the tool window, no variables are added at all.
    assertEquals(emptyMap<String, String>(), env(object : PythonRunParams {}))
  }
}
