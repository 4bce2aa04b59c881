/*
 * Each is a full CSS declaration, semicolon included, for a style attribute.
 */
package com.intellij.scientific.py.tables.panel.statistics

/** Style parts of the statistics HTML. */
object HtmlSettings {
  const val colorGray = "color: #8c8c8c;"
  const val colorRed = "color: #e55757;"
}
