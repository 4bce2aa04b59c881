/*
 * Paints a bar 2 pixels wide at the left edge of the rectangle the editor passes, over its full
 * height, in the color fixed at construction. PyCellLinesListener sets one on each cell
 * highlighter it adds.
 */
package com.intellij.python.scientific.cells

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.markup.LineMarkerRenderer
import java.awt.Color
import java.awt.Graphics
import java.awt.Rectangle

/** Paints the bar in the gutter beside the lines of the current cell. */
internal class CellLineMarkerRenderer(val color: Color) : LineMarkerRenderer {
  override fun paint(editor: Editor, g: Graphics, r: Rectangle) {
    g.color = color
    g.fillRect(r.x, r.y, WIDTH, r.height)
  }

  companion object {
    private const val WIDTH = 2
  }
}
