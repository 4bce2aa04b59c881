// Stand-in for the host IDE's document and caret events, written here from the callers.
package com.intellij.openapi.editor.event

import com.intellij.openapi.editor.Document

class DocumentEvent(val document: Document, val offset: Int, val oldFragment: CharSequence, val newFragment: CharSequence) {
}

/**
 * This stub has no beforeDocumentChanged and only the callback after a change, unlike the IDE's
 * listener.
 */
interface DocumentListener : java.util.EventListener {
  fun documentChanged(event: DocumentEvent) {}
}

class CaretEvent(val editor: com.intellij.openapi.editor.Editor, private val oldPosition: com.intellij.openapi.editor.LogicalPosition, private val newPosition: com.intellij.openapi.editor.LogicalPosition) {
  fun getOldPosition() = oldPosition
  fun getNewPosition() = newPosition
}

interface CaretListener : java.util.EventListener {
  fun caretPositionChanged(event: CaretEvent) {}
}

class EditorFactoryEvent(val factory: com.intellij.openapi.editor.EditorFactory, val editor: com.intellij.openapi.editor.Editor)

interface EditorFactoryListener : java.util.EventListener {
  fun editorCreated(event: EditorFactoryEvent) {}
  fun editorReleased(event: EditorFactoryEvent) {}
}
