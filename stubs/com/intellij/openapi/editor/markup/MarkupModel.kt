// Stand-in for the host IDE's editor markup: highlighters over ranges of the text, with a gutter renderer.
package com.intellij.openapi.editor.markup

import com.intellij.openapi.editor.Editor
import java.awt.Color
import java.awt.Graphics
import java.awt.Rectangle

enum class HighlighterTargetArea { EXACT_RANGE, LINES_IN_RANGE }

open class TextAttributes(val foregroundColor: Color? = null, val backgroundColor: Color? = null)

fun interface LineMarkerRenderer {
  fun paint(editor: Editor, g: Graphics, r: Rectangle)
}

/**
 * Offsets stay fixed in this stub, whereas the IDE's highlighter is a range marker whose offsets
 * follow document edits.
 */
class RangeHighlighter(private val start: Int, private val end: Int, val layer: Int, val targetArea: HighlighterTargetArea, val textAttributes: TextAttributes?) {
  var lineMarkerRenderer: LineMarkerRenderer? = null
  fun getStartOffset(): Int = start
  fun getEndOffset(): Int = end
}

class MarkupModel {
  private val highlighters = mutableListOf<RangeHighlighter>()
  val allHighlighters: Array<RangeHighlighter> get() = highlighters.toTypedArray()

  fun addRangeHighlighter(attributes: TextAttributes?, startOffset: Int, endOffset: Int, layer: Int, targetArea: HighlighterTargetArea): RangeHighlighter =
    RangeHighlighter(startOffset, endOffset, layer, targetArea, attributes).also { highlighters += it }

  fun removeHighlighter(highlighter: RangeHighlighter) { highlighters -= highlighter }
}
