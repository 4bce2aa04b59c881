/*
 * Claims only DataViewVirtualFile and builds for each one a data viewer panel over the file's
 * debug value and its frame accessor. The returned editor takes its component, focus target and
 * name from that panel and file, and disposing the editor disposes the panel.
 */
package com.intellij.python.scientific.powerfuldataviewer.editor

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.python.scientific.powerfuldataviewer.PowerfulPyDataViewerPanel

/** A data viewer tab shows its value in a viewer of its own. */
class DataViewFileEditorProvider : FileEditorProvider {
  override fun accept(project: Project, file: VirtualFile) = file is DataViewVirtualFile

  override fun createEditor(project: Project, file: VirtualFile): FileEditor {
    val value = (file as DataViewVirtualFile).debugValue
    val panel = PowerfulPyDataViewerPanel(project, value.frameAccessor, true)
    panel.apply(value, false)
    return object : UserDataHolderBase(), FileEditor {
      override fun getComponent() = panel
      override fun getPreferredFocusedComponent() = panel
      override fun getName() = file.name
      override fun dispose() = Disposer.dispose(panel)
    }
  }
}
