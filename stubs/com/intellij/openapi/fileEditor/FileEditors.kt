// Stand-in for the host IDE's file editors: opening a file gives it a text editor and moves its caret.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable

class OpenFileDescriptor(val project: Project, val file: VirtualFile, val offset: Int = -1) : Navigatable {
  override fun navigate(requestFocus: Boolean) {
    FileEditorManager.getInstance(project).openTextEditor(this, requestFocus)
  }

  override fun canNavigate(): Boolean = file.isValid
  override fun canNavigateToSource(): Boolean = canNavigate()
}

class FileEditorManager(val project: Project) {
  private val open = LinkedHashMap<VirtualFile, Editor>()
  var selectedFile: VirtualFile? = null
    private set

  fun openTextEditor(descriptor: OpenFileDescriptor, focus: Boolean): Editor? {
    val document = FileDocumentManager.getInstance().getDocument(descriptor.file) ?: return null
    val editor = open.getOrPut(descriptor.file) { EditorFactory.getInstance().createEditor(document, project) }
    if (descriptor.offset >= 0) editor.caretModel.moveToOffset(descriptor.offset)
    selectedFile = descriptor.file
    return editor
  }

  val selectedFiles: Array<VirtualFile> get() = listOfNotNull(selectedFile).toTypedArray()
  val selectedTextEditor: Editor? get() = selectedFile?.let { open[it] }
  val openFiles: Array<VirtualFile> get() = open.keys.toTypedArray()
  fun isFileOpen(file: VirtualFile): Boolean = file in open

  fun closeFile(file: VirtualFile) {
    open.remove(file)?.let { EditorFactory.getInstance().releaseEditor(it) }
    if (selectedFile == file) selectedFile = open.keys.lastOrNull()
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): FileEditorManager = project.getService(FileEditorManager::class.java)
  }
}
