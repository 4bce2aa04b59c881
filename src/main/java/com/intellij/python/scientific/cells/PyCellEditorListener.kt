/*
 * Runs for every new editor, skips those that are not EditorImpl or not Python, and starts a
 * PyCellLinesListener on the rest. The listener is registered under the editor's disposable, so
 * closing the editor disposes it.
 */
package com.intellij.python.scientific.cells

import com.intellij.openapi.editor.event.EditorFactoryEvent
import com.intellij.openapi.editor.event.EditorFactoryListener
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Disposer
import com.jetbrains.python.actions.PyExecuteSelectionAction

/** Attaches a [PyCellLinesListener] to each Python editor as it opens. */
internal class PyCellEditorListener : EditorFactoryListener {
  override fun editorCreated(event: EditorFactoryEvent) {
    val editor = event.editor as? EditorImpl ?: return
    if (!PyExecuteSelectionAction.isPython(editor)) return
    Disposer.register(editor.disposable, PyCellLinesListener(editor))
  }
}
