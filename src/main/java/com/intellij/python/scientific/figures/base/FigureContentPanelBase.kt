/*
 * Base Swing panel that shows a figure file in a file editor chosen by editor type id and exposes
 * the figure's bytes. The editor is created later on the EDT, so subclasses supply the image file,
 * format and PNG check while the editor may not yet exist. Dispose clears the image and disposes
 * the editor only if it was created.
 */
package com.intellij.python.scientific.figures.base

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.ex.FileEditorProviderManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.python.scientific.figures.WithBinaryContent
import com.intellij.python.scientific.figures.image.ImageVirtualFile
import com.intellij.util.ui.UIUtil
import java.awt.BorderLayout
import javax.swing.JPanel

abstract class FigureContentPanelBase(virtualFile: VirtualFile, project: Project, editorTypeId: String) : JPanel(BorderLayout()), Disposable, WithBinaryContent {
  /**
   * Assigned later on the EDT, and never if no provider matches editorTypeId. Reading it earlier
   * throws UninitializedPropertyAccessException, so dispose checks it first.
   */
  lateinit var editor: FileEditor
    private set

  var isHidden: Boolean = false
    protected set

  init {
    addEditorComponent(virtualFile, project, editorTypeId)
  }

  override fun dispose() {
    // Does nothing when the subclass returns no file.
    getFileWithBinaryContent()?.clearImage()
    if (::editor.isInitialized) Disposer.dispose(editor)
  }

  override fun getBytes(): ByteArray {
   // Gives an empty array, never null, when there is no file or no content.
   return getFileWithBinaryContent()?.content ?: ByteArray(0)
  }

  /**
   * Default no-ops for subclasses to override.
   */
  open fun closeEditor() {
  }

  open fun reinitEditor() {
  }

  abstract fun getFileWithBinaryContent(): ImageVirtualFile?
  abstract fun isPngAvailable(): Boolean
  abstract fun getFormat(): String

  /**
   * If no provider matches, the panel stays empty apart from its background.
   */
  protected fun addEditorComponent(virtualFile: VirtualFile, project: Project, editorTypeId: String) {
    val editorProvider = FileEditorProviderManager.getInstance().getProvider(editorTypeId)
    if (editorProvider != null) {
      // Posted to a later EDT event, so the editor is still unassigned when the constructor
      // returns.
      ApplicationManager.getApplication().invokeLater {
        editor = editorProvider.createEditor(project, virtualFile)
        add(editor.component, BorderLayout.CENTER)
      }
    }
    background = UIUtil.getEditorPaneBackground()
  }
}
