// Stand-in for the host IDE's coloured text, written here from the callers.
package com.intellij.ui

class SimpleTextAttributes(val style: Int, val fgColor: java.awt.Color?) {
  companion object {
    @JvmField val REGULAR_ATTRIBUTES = SimpleTextAttributes(0, null)
    @JvmField val SIMPLE_CELL_ATTRIBUTES = SimpleTextAttributes(0, null)
    @JvmField val GRAYED_ATTRIBUTES = SimpleTextAttributes(0, java.awt.Color.GRAY)
  }
}

class SimpleColoredText(text: String, attributes: SimpleTextAttributes) {
  val texts = mutableListOf(text)
  val attributes = mutableListOf(attributes)
  override fun toString() = texts.joinToString("")
}
