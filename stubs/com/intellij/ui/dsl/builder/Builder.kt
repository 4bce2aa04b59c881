// Stand-in for the host IDE's UI DSL: panels of rows of real Swing components.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextField
import com.intellij.ui.layout.ComponentPredicate
import java.awt.FlowLayout
import java.awt.event.ActionEvent
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.text.JTextComponent

fun panel(init: Panel.() -> Unit): DialogPanel = DialogPanel().also { it.layout = BoxLayout(it, BoxLayout.Y_AXIS); Panel(it, 0).init() }

private fun JComponent.enabledIf(predicate: ComponentPredicate) {
  isEnabled = predicate()
  predicate.addListener { isEnabled = it }
}

class Panel internal constructor(private val container: JPanel, private val indent: Int) {
  fun row(label: String? = null, init: Row.() -> Unit): Row {
    val row = Row(JPanel(FlowLayout(FlowLayout.LEFT)).apply { border = BorderFactory.createEmptyBorder(0, indent * 20, 0, 0) })
    label?.let { row.label(it) }
    row.init()
    container.add(row.panel)
    return row
  }

  fun indent(init: Panel.() -> Unit): RowsRange {
    val group = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
    Panel(group, indent + 1).init()
    container.add(group)
    return RowsRange(group)
  }
}

class RowsRange internal constructor(private val group: JPanel) {
  /** Every component of the rows follows the predicate. */
  fun enabledIf(predicate: ComponentPredicate): RowsRange = apply {
    fun all(c: java.awt.Container): List<JComponent> = c.components.filterIsInstance<JComponent>().flatMap { listOf(it) + all(it) }
    all(group).forEach { it.enabledIf(predicate) }
  }
}

class Row internal constructor(val panel: JPanel) {
  private fun <T : JComponent> cell(component: T): Cell<T> = Cell(component).also { panel.add(component) }

  fun checkBox(text: String): Cell<JBCheckBox> = cell(JBCheckBox(text))
  fun intTextField(): Cell<JBTextField> = cell(JBTextField(6))
  fun label(text: String): Cell<JLabel> = cell(JLabel(text))
  fun link(text: String, action: (ActionEvent) -> Unit): Cell<ActionLink> = cell(ActionLink(text, action))
  fun enabledIf(predicate: ComponentPredicate): Row = apply { panel.enabledIf(predicate) }
}

enum class RightGap { SMALL, COLUMNS }

class Cell<out T : JComponent> internal constructor(val component: T) {
  fun enabledIf(predicate: ComponentPredicate): Cell<T> = apply { component.enabledIf(predicate) }
  fun gap(rightGap: RightGap): Cell<T> = this
}

fun <T : JTextComponent> Cell<T>.text(text: String): Cell<T> = apply { component.text = text }
