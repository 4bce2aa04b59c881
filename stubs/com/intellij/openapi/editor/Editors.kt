// Stand-in for the host IDE's editor parts: caret, scrolling, settings, and the factory that makes editors.
package com.intellij.openapi.editor

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import javax.swing.JTextArea

/** The document's text in a Swing text area, each change of either copied to the other. */
internal fun textAreaOf(document: Document): JComponent = JTextArea(document.text).also { area ->
  document.addDocumentListener(object : com.intellij.openapi.editor.event.DocumentListener {
    override fun documentChanged(event: com.intellij.openapi.editor.event.DocumentEvent) { if (area.text != document.text) area.text = document.text }
  })
  area.document.addDocumentListener(object : javax.swing.event.DocumentListener {
    override fun insertUpdate(e: javax.swing.event.DocumentEvent) { if (area.text != document.text) document.setText(area.text) }
    override fun removeUpdate(e: javax.swing.event.DocumentEvent) = insertUpdate(e)
    override fun changedUpdate(e: javax.swing.event.DocumentEvent) {}
  })
}

/**
 * Holds one caret offset in this stub, whereas the IDE's caret model can hold several carets at
 * once.
 */
class CaretModel(private val editor: Editor) {
  var offset: Int = 0
    private set

  private val listeners = CopyOnWriteArrayList<com.intellij.openapi.editor.event.CaretListener>()

  fun addCaretListener(listener: com.intellij.openapi.editor.event.CaretListener) { listeners += listener }
  fun removeCaretListener(listener: com.intellij.openapi.editor.event.CaretListener) { listeners -= listener }

  fun moveToOffset(offset: Int) {
    val old = logicalPosition
    this.offset = offset.coerceIn(0, editor.document.textLength)
    val event = com.intellij.openapi.editor.event.CaretEvent(editor, old, logicalPosition)
    listeners.forEach { it.caretPositionChanged(event) }
  }

  val logicalPosition: LogicalPosition
    get() = editor.document.getLineNumber(offset).let { line -> LogicalPosition(line, offset - editor.document.getLineStartOffset(line)) }
}

class EditorSettings(var isVirtualSpace: Boolean = true, var isLineMarkerAreaShown: Boolean = true, var isIndentGuidesShown: Boolean = true,
                     var isLineNumbersShown: Boolean = false, var isFoldingOutlineShown: Boolean = true, var isCaretRowShown: Boolean = false,
                     var isUseSoftWraps: Boolean = false)

enum class ScrollType { MAKE_VISIBLE, CENTER }

class ScrollingModel {
  /**
   * Does nothing in this stub; the IDE's scrolling model moves the view so that the caret is
   * visible.
   */
  fun scrollToCaret(scrollType: ScrollType) {}
}

data class LogicalPosition(val line: Int, val column: Int)

class EditorFactory {
  private val editors = CopyOnWriteArrayList<Editor>()

  private val listeners = com.intellij.openapi.extensions.ExtensionPointName<com.intellij.openapi.editor.event.EditorFactoryListener>("com.intellij.editorFactoryListener")

  fun createDocument(text: CharSequence): Document = Document(text.toString())
  fun createEditor(document: Document, project: Project?): Editor = com.intellij.openapi.editor.impl.EditorImpl(document, project).also { editor ->
    editors += editor
    listeners.extensionList.forEach { it.editorCreated(com.intellij.openapi.editor.event.EditorFactoryEvent(this, editor)) }
  }
  fun releaseEditor(editor: Editor) {
    editor.setDisposed(true)
    editors -= editor
    (editor as? com.intellij.openapi.editor.impl.EditorImpl)?.let { com.intellij.openapi.util.Disposer.dispose(it.disposable) }
    listeners.extensionList.forEach { it.editorReleased(com.intellij.openapi.editor.event.EditorFactoryEvent(this, editor)) }
  }
  fun getEditors(document: Document): Array<Editor> = editors.filter { it.document === document }.toTypedArray()
  val allEditors: Array<Editor> get() = editors.toTypedArray()

  companion object {
    private val instance = EditorFactory()
    @JvmStatic fun getInstance(): EditorFactory = instance
  }
}
