// Stand-in for the host IDE's editor implementation: the editor with markup, a colour scheme and a disposable.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.markup.MarkupModel
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer

class EditorImpl(document: Document, project: Project?) : Editor(document, project), com.intellij.openapi.editor.ex.EditorEx {
  override var highlighter: com.intellij.openapi.editor.highlighter.EditorHighlighter? = null
  val markupModel = MarkupModel()
  val colorsScheme: EditorColorsScheme get() = EditorColorsManager.getInstance().globalScheme
  val disposable = Disposer.newDisposable()
}
