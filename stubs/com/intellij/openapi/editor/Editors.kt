// Stand-in for the host IDE's editors: a document in a Swing text area, with a caret.
package com.intellij.openapi.editor

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import javax.swing.JTextArea

open class Editor(val document: Document, val project: Project?) : UserDataHolderBase() {
  val contentComponent: JComponent by lazy { JTextArea(document.text) }
  val component: JComponent get() = contentComponent
  val caretModel = CaretModel(this)
  var isDisposed = false
    internal set
}

class CaretModel(private val editor: Editor) {
  var offset: Int = 0
    private set

  fun moveToOffset(offset: Int) {
    this.offset = offset.coerceIn(0, editor.document.textLength)
  }

  val logicalPosition: LogicalPosition
    get() = editor.document.getLineNumber(offset).let { line -> LogicalPosition(line, offset - editor.document.getLineStartOffset(line)) }
}

data class LogicalPosition(val line: Int, val column: Int)

class EditorFactory {
  private val editors = CopyOnWriteArrayList<Editor>()

  fun createEditor(document: Document, project: Project?): Editor = Editor(document, project).also { editors += it }
  fun releaseEditor(editor: Editor) { editor.isDisposed = true; editors -= editor }
  fun getEditors(document: Document): Array<Editor> = editors.filter { it.document === document }.toTypedArray()
  val allEditors: Array<Editor> get() = editors.toTypedArray()

  companion object {
    private val instance = EditorFactory()
    @JvmStatic fun getInstance(): EditorFactory = instance
  }
}
