/*
 * Saves every plot tab of the given tool window into one folder the user picks, writing one file
 * per tab. Each name shares a single timestamp prefix and is numbered by the tab's position among
 * tabs with content. The writes run in a progress task: a tab without a PNG in "html" format is
 * saved as its document text, and every other tab as PNG bytes. A notification naming the folder
 * follows the loop.
 */
package com.intellij.python.scientific.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.fileChooser.FileChooserFactory
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.application.ReadAction
import com.intellij.python.scientific.PyScientificBundle
import com.intellij.python.scientific.figures.base.FigureUtil
import com.intellij.python.scientific.ui.PyPlotToolWindow
import com.jetbrains.python.psi.PyUtil
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.TimeZone

class SaveAllPlotsAction(val toolWindow: PyPlotToolWindow) : DumbAwareAction(
  PyScientificBundle.message("plots.save.all.plots.action")
) {
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    // Tabs for which getTabContent returns null are dropped here, so the index i used in file
    // names counts only tabs with content.
    val contents = toolWindow.tabs.tabs.mapNotNull { tab ->
      PyPlotToolWindow.getTabContent(project, tab)
    }
    // Hyphens separate the time fields because colons are not valid in file names on some file
    // systems.
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH-mm-ss")
    val time = Instant.now().atZone(TimeZone.getDefault().toZoneId()).format(formatter)
    val prefix = "plot_" + time + "_"

    val descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor()
    val fileChooser = FileChooserFactory.getInstance().createFileChooser(descriptor, project, null)
    // Cancelling the chooser yields no folder, and the action ends without writing anything.
    val file = fileChooser.choose(project).firstOrNull() ?: return

    val title = PyScientificBundle.message("python.sci.view.saving.as.file.action")
    PyUtil.runWithProgress(project, title, false, true, { indicator ->
      indicator?.setIndeterminate(false)
      contents.forEachIndexed { i, content ->
        indicator?.setFraction(i / contents.size.toDouble())
        try {
          if (!content.isPngAvailable() && content.getFormat() == "html") {
            val htmlFile = content.editor.file
            // If no document exists for the HTML file, this tab is skipped, but its index is still
            // used up.
            val document = invokeAndWaitIfNeeded { runReadAction { FileDocumentManager.getInstance().getDocument(htmlFile) } } ?: return@forEachIndexed
            val bytes = ReadAction.compute<String, RuntimeException> { document.text }.toByteArray(StandardCharsets.UTF_8)
            Files.write(file.toNioPath().resolve("$prefix$i.html"), bytes)
          }
          else {
            // Every other tab, including one in "html" format that has a PNG, is rendered to PNG
            // bytes.
            Files.write(file.toNioPath().resolve("$prefix$i.png"), FigureUtil.componentToByteArray(content))
          }
        }
        catch (e: IOException) {
          logger<SaveAllPlotsAction>().warn("Failed to save image", e)
        }
      }
      PyPlotToolWindow.notifyFinish(project, file.toNioPath())
    })
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.EDT
  }
}
