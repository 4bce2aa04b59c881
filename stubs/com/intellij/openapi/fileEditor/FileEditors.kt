// Stand-in for the host IDE's file editors: opening a file gives it a text editor and moves its caret.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable

class OpenFileDescriptor(val project: Project, val file: VirtualFile, val offset: Int = -1) : Navigatable {
  constructor(project: Project, file: VirtualFile, line: Int, column: Int) :
    this(project, file, FileDocumentManager.getInstance().getDocument(file)?.takeIf { line < it.lineCount }?.let { it.getLineStartOffset(line) + column } ?: -1)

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

  /**
   * The focus flag is ignored in this stub; the IDE moves keyboard focus to the editor when it is
   * true.
   */
  fun openTextEditor(descriptor: OpenFileDescriptor, focus: Boolean): Editor? {
    val document = FileDocumentManager.getInstance().getDocument(descriptor.file) ?: return null
    val editor = open.getOrPut(descriptor.file) { EditorFactory.getInstance().createEditor(document, project) }
    if (descriptor.offset >= 0) editor.caretModel.moveToOffset(descriptor.offset)
    selectedFile = descriptor.file
    return editor
  }

  private val fileEditors = LinkedHashMap<VirtualFile, List<FileEditor>>()

  /** Opens the file in the editors of the providers that accept it, else in a text editor. */
  fun openEditor(descriptor: OpenFileDescriptor, focus: Boolean): List<FileEditor> {
    val providers = FileEditorProvider.EP_NAME.extensionList.filter { it.accept(project, descriptor.file) }
    // With no accepting provider, this stub opens a text editor but returns an empty list, unlike
    // the IDE, whose list holds that text editor.
    if (providers.isEmpty()) {
      openTextEditor(descriptor, focus)
      return emptyList()
    }
    selectedFile = descriptor.file
    return fileEditors.getOrPut(descriptor.file) { providers.map { it.createEditor(project, descriptor.file) } }
  }

  fun getEditors(file: VirtualFile): Array<FileEditor> = fileEditors[file].orEmpty().toTypedArray()

  val allEditors: Array<FileEditor> get() = fileEditors.values.flatten().toTypedArray()

  fun openFile(file: VirtualFile, focus: Boolean): Array<FileEditor> = openEditor(OpenFileDescriptor(project, file), focus).toTypedArray()

  val selectedFiles: Array<VirtualFile> get() = listOfNotNull(selectedFile).toTypedArray()
  val selectedTextEditor: Editor? get() = selectedFile?.let { open[it] }

  fun closeFile(file: VirtualFile) {
    open.remove(file)?.let { EditorFactory.getInstance().releaseEditor(it) }
    fileEditors.remove(file)
    if (selectedFile == file) selectedFile = open.keys.lastOrNull()
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): FileEditorManager = project.getService(FileEditorManager::class.java)
  }
}
