// Stand-in for the host IDE's UI DSL: panels of rows of real Swing components.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import javax.swing.BoxLayout
import javax.swing.JLabel
import javax.swing.JPanel

class Row(val component: JPanel) {
  fun label(text: String): JLabel = JLabel(text).also { component.add(it) }
}

class Panel(val component: DialogPanel) {
  fun row(init: Row.() -> Unit): Row = Row(JPanel()).also { component.add(it.component); it.init() }
}

fun panel(init: Panel.() -> Unit): DialogPanel =
  DialogPanel().also { it.layout = BoxLayout(it, BoxLayout.Y_AXIS); Panel(it).init() }
