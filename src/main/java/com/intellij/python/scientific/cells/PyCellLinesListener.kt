/*
 * Marks the gutter beside the code cell that holds the caret in one Python editor. Caret moves and
 * document edits both end in update, which scans up from the caret line for a marker line and down
 * for the next one. It then swaps the stored highlighter for a new one over those lines. The
 * current highlighter lives in the editor's user data, where removeLineMarker and the caret
 * shortcut read it back.
 */
package com.intellij.python.scientific.cells

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.colors.CodeInsightColors
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.event.CaretEvent
import com.intellij.openapi.editor.event.CaretListener
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.editor.markup.HighlighterTargetArea
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.ColorUtil

/**
 * Highlights the lines of the cell that holds the caret, keeping at most one highlighter stored on
 * the editor under LINE_MARKER_IN_EDITOR_KEY.
 */
internal class PyCellLinesListener(private val editor: EditorImpl) : CaretListener, DocumentListener, Disposable {
  companion object {
    private val LINE_MARKER_IN_EDITOR_KEY = Key.create<RangeHighlighter>("PyEditorCellManager.LINE_MARKER_IN_EDITOR_KEY")
  }

  init {
    // Each add here is matched by a remove in dispose; they must stay paired, or the listener
    // keeps getting events after the editor closes.
    editor.caretModel.addCaretListener(this)
    editor.document.addDocumentListener(this)
    // Draws the highlight once right away, before any caret or document event arrives.
    update()
  }

  override fun dispose() {
    editor.caretModel.removeCaretListener(this)
    editor.document.removeDocumentListener(this)
  }

  override fun caretPositionChanged(e: CaretEvent) {
    // Moves within one line, or to a line inside the cell already highlighted, keep the current
    // marker.
    if (e.getOldPosition().line == e.getNewPosition().line) return
    val highlighter = editor.getUserData(LINE_MARKER_IN_EDITOR_KEY)

    val document = editor.getDocument()
    if (highlighter != null && document.getLineNumber(highlighter.getStartOffset()) <= e.getNewPosition().line &&
        document.getLineNumber(highlighter.getEndOffset()) >= e.getNewPosition().line) return

    update()
  }

  fun update() {
    // Skipped while the document is in bulk update.
    if (editor.document.isInBulkUpdate) {
      return
    }
    updateHighlighting()
  }

  /**
   * Every edit rescans, since adding, removing or changing a marker line moves a cell boundary
   * even when the caret stays on its line.
   */
  override fun documentChanged(e: DocumentEvent) {
    update()
  }

  private fun updateHighlighting() {
    val pair = findCurrentCellLines()
    // (-1, -1) means no cell marker at or above the caret, so the marker is removed.
    if (pair.first >= pair.second) {
      removeLineMarker()
      return
    }

    val startCellOffset = editor.document.getLineStartOffset(pair.first)
    // The second value is exclusive: a cell on lines 0..3 gives (0, 4), and the range ends at the
    // end of line 3.
    val endCellOffset = editor.document.getLineEndOffset(pair.second - 1)
    // The old marker is removed first so that only one highlighter exists at a time.
    removeLineMarker()
    highlightCell(startCellOffset, endCellOffset)
  }

  private fun offsetOfFirstNonSpace(chars: CharSequence, startOffset: Int, endOffset: Int): Int {
    // A start past the text, or a line of only spaces and tabs, yields the original start offset.
    if (startOffset >= chars.length) return startOffset
    // The scan stops before endOffset, the end of the line without its line break.
    for (i in startOffset until endOffset) {
      if (chars[i] != ' ' && chars[i] != '\t') return i
    }
    return startOffset
  }

  /**
   * Prefix matches from the first non-blank character: "# %% [markdown]" and "# In[3]:" start a
   * cell, while "#  %%" with two spaces does not.
   */
  private fun isCellStart(document: Document, chars: CharSequence, lineNumber: Int): Boolean {
    var lineStartOffset = document.getLineStartOffset(lineNumber)
    val lineEndOffset = document.getLineEndOffset(lineNumber)
    lineStartOffset = offsetOfFirstNonSpace(chars, lineStartOffset, lineEndOffset)
    // A marker counts only as the first text on its line after spaces or tabs.
    return (StringUtil.startsWith(chars, lineStartOffset, "# %%") ||
      StringUtil.startsWith(chars, lineStartOffset, "#%%") ||
      StringUtil.startsWith(chars, lineStartOffset, "# <codecell>") ||
      StringUtil.startsWith(chars, lineStartOffset, "# In["))
  }

  /**
   * Finds the boundaries of the cell containing the editor caret.
   *
   * @return first line of the cell and first line after cell. For example, if the cell occupies lines 0..3,
   * then the pair values will be 0 and 4.
   */
  private fun findCurrentCellLines(): Pair<Int, Int> {
    val document = editor.document
    val chars = document.charsSequence
    val caretLine = editor.getCaretModel().logicalPosition.line

    var firstLine = -1
    // The caret line itself is checked, so a caret on a marker line belongs to the cell that the
    // marker starts.
    for (line in caretLine downTo 0) {
      if (isCellStart(document, chars, line)) {
        firstLine = line
        break
      }
    }
    // No marker at or above the caret leaves the caret outside every cell, even when markers
    // follow further down.
    if (firstLine == -1) return Pair(-1, -1)

    var firstLineAfterCell = -1
    // Starting one past the caret line keeps a marker on the caret line from ending the cell it
    // starts.
    for (line in (caretLine + 1) until document.lineCount) {
      if (isCellStart(document, chars, line)) {
        firstLineAfterCell = line
        break
      }
    }

    // A last cell runs to the end of the document: in a 10-line document the second value is 10,
    // one past the last line, which matches the exclusive second value.
    return Pair(firstLine, if (firstLineAfterCell == -1) document.lineCount else firstLineAfterCell)
  }

  /**
   * Only the matched-brace background is reused, as the bar color; the highlighter gets no text
   * attributes, so the text itself is not recolored.
   */
  private fun highlightCell(startCellOffset: Int, endCellOffset: Int) {
    val attributes = editor.colorsScheme.getAttributes(CodeInsightColors.MATCHED_BRACE_ATTRIBUTES)
    // Without a background color in the scheme nothing is drawn, and the old marker is already
    // gone.
    val colorFromTheme = attributes.backgroundColor ?: return
    // On a dark global background the color is shifted by a factor of 1.5; otherwise it is
    // darkened.
    val renderingColor = if (ColorUtil.isDark(EditorColorsManager.getInstance().globalScheme.defaultBackground))
      ColorUtil.shift(colorFromTheme, 1.5) else colorFromTheme.darker()

    val highlighter = editor.markupModel.addRangeHighlighter(
      null,
      startCellOffset,
      endCellOffset,
      0,
      HighlighterTargetArea.LINES_IN_RANGE)
    highlighter.lineMarkerRenderer = CellLineMarkerRenderer(renderingColor)

    editor.putUserData(LINE_MARKER_IN_EDITOR_KEY, highlighter)
  }

  /**
   * Does nothing when no marker is stored. Clearing the key afterwards keeps the caret check from
   * testing against a highlighter that is no longer shown.
   */
  private fun removeLineMarker() {
    val highlighter = editor.getUserData(LINE_MARKER_IN_EDITOR_KEY)
    if (highlighter != null) {
      editor.markupModel.removeHighlighter(highlighter)
      editor.putUserData(LINE_MARKER_IN_EDITOR_KEY, null)
    }
  }
}
