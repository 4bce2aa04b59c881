/*
 * Shows the project's plots as tabs in one panel, reached through getInstance from the project's
 * services, with a save-all button above. addFigure is the one way in: it raises the highest plot
 * index, reuses the title and place of a figure with the same key, selects the new tab and trims
 * the oldest tabs to the project's maximum. Figures in removed tabs are disposed.
 */
package com.intellij.python.scientific.ui

import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.python.scientific.PySciProjectComponent
import com.intellij.python.scientific.PyScientificBundle
import com.intellij.python.scientific.figures.base.FigureBase
import com.intellij.python.scientific.figures.base.FigureContentPanelBase
import com.intellij.ui.tabs.JBTabsImpl
import com.intellij.ui.tabs.TabInfo
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.python.scientific.actions.SaveAllPlotsAction
import java.awt.BorderLayout
import java.nio.file.Path
import javax.swing.JButton
import javax.swing.JPanel

/** The content of the Plots tool window: one tab a figure, the newest selected. */
class PyPlotToolWindow(private val project: Project) : JPanel(BorderLayout()) {
  val tabs = JBTabsImpl()

  /** The highest plot index received, so a new run's backend goes on from it. */
  var lastPlotIndex: Int = -1
    private set
  /**
   * Counts titles handed out, not tabs open, so numbers keep rising after tabs go. A replacement
   * reuses the old title and does not advance it, since the elvis right side runs only when no old
   * tab exists.
   */
  private var plotCount = 0

  init {
    val saveAll = SaveAllPlotsAction(this)
    add(JButton(saveAll.templatePresentation.text).apply {
      // The button runs the action directly, with a fresh event that holds only the project
      // context.
      addActionListener { saveAll.actionPerformed(AnActionEvent(SimpleDataContext.getProjectContext(project), Presentation(), "PlotsToolbar")) }
    }, BorderLayout.NORTH)
    add(tabs.component, BorderLayout.CENTER)
  }

  /** Shows [figure] in a new tab, or in place of the figure with its search key; drops the oldest tabs past the settings' maximum. */
  fun addFigure(figure: FigureBase) {
    val key = figure.searchKey
    // Only ever raised, so an older index arriving later leaves it as it is.
    if (key != null) lastPlotIndex = maxOf(lastPlotIndex, key)
    // A figure without a key never matches, not even another keyless one.
    val old = tabs.tabs.firstOrNull { key != null && (it.component as? FigureBase)?.searchKey == key }
    val tab = TabInfo(figure).setText(old?.text ?: PyScientificBundle.message("plots.tab.title", ++plotCount)).setIcon(figure.icon)
    // indexOf gives -1 for a null old tab, which becomes the end. A matched tab's index is read
    // before its removal, so the new tab takes the same slot.
    val place = tabs.tabs.indexOf(old).takeIf { it >= 0 } ?: tabs.tabs.size
    if (old != null) removeTab(old)
    tabs.addTab(tab, place)
    tabs.select(tab)
    // Example: with a maximum of 40 and 40 tabs open, a 41st new figure drops the first tab; a
    // maximum below 1 still keeps one tab.
    while (tabs.tabs.size > PySciProjectComponent.getInstance(project).getMaxPlotsCount().coerceAtLeast(1)) removeTab(tabs.tabs.first())
  }

  /**
   * Disposing the figure also disposes its content panel, through FigureBase.dispose.
   */
  private fun removeTab(tab: TabInfo) {
    tabs.removeTab(tab)
    (tab.component as? FigureBase)?.let { Disposer.dispose(it) }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PyPlotToolWindow = project.getService(PyPlotToolWindow::class.java)

    /** The figure's content in [tab], or null for a tab holding no figure. */
    @JvmStatic
    fun getTabContent(project: Project, tab: TabInfo): FigureContentPanelBase? = (tab.component as? FigureBase)?.content

    @JvmStatic
    fun notifyFinish(project: Project, folder: Path) {
      NotificationGroupManager.getInstance().getNotificationGroup("Python Plots")
        .createNotification(PyScientificBundle.message("plots.saved.notification", folder.toString()), NotificationType.INFORMATION)
        .notify(project)
    }
  }
}
