// Stand-in for the host IDE's extended editor interface, written here from the callers.
package com.intellij.openapi.editor.ex

import com.intellij.openapi.editor.highlighter.EditorHighlighter

interface EditorEx {
  var highlighter: EditorHighlighter?
}
