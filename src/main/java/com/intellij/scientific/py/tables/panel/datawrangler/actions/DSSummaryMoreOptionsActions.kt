/*
 * Builds the "more options" menu of the data wrangler summary panel. The top group finds the
 * wrangler panel in the data context and passes it to three child groups, which turn summary names
 * into edit, delete and visibility-toggle actions. A fourth action opens the summary script
 * directory. Each group computes its children in getChildren from the panel's current names
 * instead of storing them. With no event or no panel, the menu is empty.
 */
package com.intellij.scientific.py.tables.panel.datawrangler.actions

import com.intellij.icons.AllIcons
import com.intellij.ide.util.PsiNavigationSupport
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.NlsActions
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.scientific.py.tables.panel.datawrangler.DataWranglerMainPanel
import com.intellij.scientific.py.tables.panel.datawrangler.EditSummaryDialog
import com.intellij.scientific.py.tables.panel.datawrangler.SummaryScripts
import com.intellij.scientific.py.tables.panel.datawrangler.findDataWranglerMainPanel
import com.intellij.scientific.tables.DSTableBundle
import com.intellij.util.containers.JBIterable
import com.jetbrains.python.PythonFileType

class DSSummaryMoreOptionsActions : ActionGroup(DSTableBundle.message("action.DS.DataWrangler.Summary.Panel.More.Options.text"), true) {
  override fun getChildren(e: AnActionEvent?): Array<AnAction> {
    if (e == null) return AnAction.EMPTY_ARRAY
    val context = e.dataContext
    val dwPanel = findDataWranglerMainPanel(context) ?: return AnAction.EMPTY_ARRAY
    return arrayOf(DSEditSummaryGroup(dwPanel),
                   DSDeleteSummaryGroup(dwPanel),
                   DSChooseSummaryGroup(dwPanel),
                   DSGoToSummaryScriptsDirectory(),
    )
  }

  class DSEditSummaryGroup(private val dwPanel: DataWranglerMainPanel)
    : ActionGroup(DSTableBundle.message("ds.DataWrangler.summary.edit.title"), true) {

    override fun getChildren(e: AnActionEvent?): Array<AnAction> {
      // Only non-default summaries are listed, so built-in ones cannot be edited from this menu.
      // Each action keeps its own captured name.
      return dwPanel.nonDefaultSummaryNames.map {
        val name = it
        object : AnAction(name) {
          override fun actionPerformed(e: AnActionEvent) {
            // If no settings exist for the name, for example because the summary was removed in
            // the meantime, no dialog opens.
            val settingsToEdit = dwPanel.getSummarySettings(name) ?: return
            EditSummaryDialog(name, settingsToEdit, dwPanel).show()
          }
        }
      }.toTypedArray()
    }
  }

  class DSDeleteSummaryGroup(private val dwPanel: DataWranglerMainPanel)
    : ActionGroup(DSTableBundle.message("ds.DataWrangler.summary.delete.text"), true) {

    override fun getChildren(e: AnActionEvent?): Array<AnAction> {
      return dwPanel.nonDefaultSummaryNames.map {
        val name = it
        object : AnAction(name) {
          override fun actionPerformed(e: AnActionEvent) {
            // The summary is removed from the panel first, then its script file is deleted later
            // on the UI thread.
            dwPanel.deleteSummary(name)
            deleteSettingsFileInScriptsDir(name)
          }
        }
      }.toTypedArray()
    }

    /**
     * Looks for a file named after the summary plus the Python extension, so summary "mean" maps
     * to mean.py, and deletes it in a write action queued on the UI thread. A missing directory or
     * file is skipped silently.
     */
    fun deleteSettingsFileInScriptsDir(summaryName: String) {
      val pathToDir = SummaryScripts.getSummaryScriptDirectory() ?: return
      ApplicationManager.getApplication().invokeLater {
        ApplicationManager.getApplication().runWriteAction {
          // Refreshing first makes files written outside the IDE's virtual file system visible to
          // the search.
          val dir = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(pathToDir)
          val file = dir?.findChild(summaryName + "." + PythonFileType.INSTANCE.defaultExtension)
          // The group itself is passed as the requestor of the deletion.
          file?.delete(this)
        }
      }
    }
  }

  /**
   * Created with popup set to false, so its toggles appear inline in the parent menu rather than
   * in a submenu.
   */
  class DSChooseSummaryGroup(private val dwPanel: DataWranglerMainPanel)
    : ActionGroup(DSTableBundle.message("ds.DataWrangler.summary.select.show.text"), false) {

    override fun getChildren(e: AnActionEvent?): Array<AnAction> {
      val selectSummaryActions = dwPanel.summaryNames.map { SelectedSummaryActions(it, dwPanel) }
      // A separator carrying the group's title heads the list, followed by one toggle for every
      // summary, default ones included.
      return JBIterable.of<AnAction>(Separator.create(DSTableBundle.message("ds.DataWrangler.summary.select.show.text")))
        .append(selectSummaryActions)
        .toArray(EMPTY_ARRAY)
    }

    class SelectedSummaryActions(@NlsActions.ActionText private val summaryName: String, private val dwPanel: DataWranglerMainPanel) :
      ToggleAction(summaryName) {

      override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
      }

      /**
       * A null visibility, as for a name the panel does not know, shows as unchecked.
       */
      override fun isSelected(e: AnActionEvent): Boolean = dwPanel.isSummaryVisible(summaryName) ?: false

      override fun setSelected(e: AnActionEvent, state: Boolean) {
        dwPanel.setSummaryVisibleAndRepaint(summaryName, state)
      }
    }


  }

  class DSGoToSummaryScriptsDirectory : AnAction(
    { DSTableBundle.message("ds.DataWrangler.summary.go.to.dir.title") }, AllIcons.Nodes.Folder) {

    override fun actionPerformed(e: AnActionEvent) {
      // Without a project or a script directory the action does nothing.
      val project = e.project ?: return
      val scriptsDir = SummaryScripts.getSummaryScriptDirectory()?.toFile() ?: return
      // The refresh runs on a pooled thread, off the UI thread, and only the navigation is queued
      // back to the UI thread. If the directory is not found, nothing opens.
      ApplicationManager.getApplication().executeOnPooledThread {
        val virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(scriptsDir) ?: return@executeOnPooledThread
        ApplicationManager.getApplication().invokeLater {
          PsiNavigationSupport.getInstance().createNavigatable(project, virtualFile, -1).navigate(true)
        }
      }
    }
  }
}
