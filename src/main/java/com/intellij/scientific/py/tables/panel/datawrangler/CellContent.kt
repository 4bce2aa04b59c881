/*
 * Carries one summary cell's text and a grey flag taken from isValueColumn.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

/** The text of a summary cell; the rows of columns show it grey. */
class CellContent(text: String = "", isValueColumn: Boolean = false) {
  val displayedText = text
  val isGrey = isValueColumn
}
