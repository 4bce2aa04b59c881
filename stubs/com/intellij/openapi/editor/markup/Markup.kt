// Stand-in for the host IDE's gutter renderer alignment, written here from the callers.
package com.intellij.openapi.editor.markup

abstract class GutterIconRenderer {
  enum class Alignment { LEFT, RIGHT, CENTER }
}
