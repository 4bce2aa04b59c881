// Stand-in for the host IDE's editor highlighters: one names the file type whose syntax it colours.
package com.intellij.openapi.editor.highlighter

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project

class EditorHighlighter(val fileType: FileType)

object EditorHighlighterFactory {
  @JvmStatic fun getInstance() = this
  fun createEditorHighlighter(project: Project?, fileType: FileType) = EditorHighlighter(fileType)
}
