// Stand-in for the host IDE's file editor providers: its image viewer and its HTML viewer, by editor type id.
package com.intellij.openapi.fileEditor.ex

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.ImageIcon
import javax.swing.JComponent
import javax.swing.JEditorPane
import javax.swing.JLabel
import javax.swing.JScrollPane

private class ViewerEditor(private val file: VirtualFile, private val name: String, private val component: JComponent) : UserDataHolderBase(), FileEditor {
  override fun getComponent(): JComponent = component
  override fun getPreferredFocusedComponent(): JComponent = component
  override fun getName(): String = name
  override fun getFile(): VirtualFile = file
  override fun dispose() {}
}

private class ViewerProvider(private val id: String, private val view: (VirtualFile) -> JComponent) : FileEditorProvider {
  override fun getEditorTypeId(): String = id
  /**
   * Accepts no file in this stub, so openEditor never picks these viewers; the IDE's image and
   * HTML providers accept their own file types.
   */
  override fun accept(project: Project, file: VirtualFile): Boolean = false
  override fun createEditor(project: Project, file: VirtualFile): FileEditor = ViewerEditor(file, id, view(file))
}

class FileEditorProviderManager {
  private val providers = listOf<FileEditorProvider>(
    ViewerProvider("images") { JScrollPane(JLabel(ImageIcon(it.contentsToByteArray()))) },
    ViewerProvider("html") { JScrollPane(JEditorPane("text/html", String(it.contentsToByteArray())).apply { isEditable = false }) })

  fun getProvider(editorTypeId: String): FileEditorProvider? = providers.firstOrNull { it.getEditorTypeId() == editorTypeId }

  companion object {
    private val instance = FileEditorProviderManager()
    @JvmStatic fun getInstance(): FileEditorProviderManager = instance
  }
}
