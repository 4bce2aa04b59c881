/*
 * Opens the debug value of the panel in the context as an editor tab of its own, through a
 * DataViewVirtualFile named after the value, and records the file in the panel's editorTabFiles.
 */
package com.intellij.python.scientific.powerfuldataviewer

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.python.scientific.powerfuldataviewer.editor.DataViewVirtualFile

class OpenInEditorAction : AnAction("Open in Editor") {
  override fun actionPerformed(e: AnActionEvent) {
    val panel = e.getData(PowerfulPyDataViewerPanel.PY_DATA_VIEWER_PANEL_DATA_KEY) ?: return
    // Without a panel or a debug value nothing happens. Each run makes a new file object, so
    // repeated runs open further tabs.
    val file = DataViewVirtualFile(panel.getDebugValue() ?: return)
    panel.editorTabFiles += file
    FileEditorManager.getInstance(panel.project).openFile(file, true)
  }
}
