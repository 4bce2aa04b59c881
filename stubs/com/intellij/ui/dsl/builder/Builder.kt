// Stand-in for the host IDE's UI DSL: panels of rows of real Swing components.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextField
import com.intellij.ui.layout.ComponentPredicate
import java.awt.Color
import java.awt.FlowLayout
import java.awt.event.ActionEvent
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.DefaultComboBoxModel
import javax.swing.JButton
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.ListCellRenderer
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent

fun panel(init: Panel.() -> Unit): DialogPanel = DialogPanel().also { it.layout = BoxLayout(it, BoxLayout.Y_AXIS); Panel(it, 0, it).init() }

private fun JComponent.enabledIf(predicate: ComponentPredicate) {
  isEnabled = predicate()
  predicate.addListener { isEnabled = it }
}

class Panel internal constructor(private val container: JPanel, private val indent: Int, private val root: DialogPanel) {
  fun row(label: String? = null, init: Row.() -> Unit): Row {
    val row = Row(JPanel(FlowLayout(FlowLayout.LEFT)).apply { border = BorderFactory.createEmptyBorder(0, indent * 20, 0, 0) }, root)
    label?.let { row.label(it) }
    row.init()
    container.add(row.panel)
    return row
  }

  fun indent(init: Panel.() -> Unit): RowsRange {
    val group = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
    Panel(group, indent + 1, root).init()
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

class Row internal constructor(val panel: JPanel, private val root: DialogPanel) {
  fun <T : JComponent> cell(component: T): Cell<T> = Cell(component, root).also { panel.add(component) }
  fun cell(): Cell<JLabel> = cell(JLabel())
  fun textField(): Cell<JBTextField> = cell(JBTextField(20))
  fun <T> comboBox(items: Collection<T>, renderer: ListCellRenderer<in T>? = null): Cell<ComboBox<T>> =
    cell(ComboBox(DefaultComboBoxModel(java.util.Vector(items))).apply { renderer?.let { setRenderer(it) } })
  fun button(text: String, action: (ActionEvent) -> Unit): Cell<JButton> = cell(JButton(text).apply { addActionListener(action) })
  fun comment(text: String): Cell<JLabel> = label(text).applyToComponent { foreground = Color.GRAY }
  /**
   * Adds no gap in this stub, unlike the IDE's DSL.
   */
  fun bottomGap(gap: BottomGap): Row = this
  fun resizableRow(): Row = this

  fun checkBox(text: String): Cell<JBCheckBox> = cell(JBCheckBox(text))
  /**
   * Accepts any text in this stub; the IDE's field rejects input that is not an integer.
   */
  fun intTextField(): Cell<JBTextField> = cell(JBTextField(6))
  fun label(text: String): Cell<JLabel> = cell(JLabel(text))
  fun link(text: String, action: (ActionEvent) -> Unit): Cell<ActionLink> = cell(ActionLink(text, action))
  /**
   * Enables only the row's panel, not the components in it, since Swing does not pass enabling
   * down. The IDE's DSL enables each cell.
   */
  fun enabledIf(predicate: ComponentPredicate): Row = apply { panel.enabledIf(predicate) }
}

enum class RightGap { SMALL, COLUMNS }
enum class BottomGap { SMALL }
enum class LabelPosition { TOP }
interface Align { companion object { @JvmField val FILL = object : Align {} } }
enum class AlignX : Align { LEFT, RIGHT, FILL }
enum class AlignY : Align { CENTER }
object DslComponentProperty { const val VERTICAL_COMPONENT_GAP = "VERTICAL_COMPONENT_GAP" }
class VerticalComponentGap(val top: Boolean, val bottom: Boolean)
class MutableProperty<T>(val get: () -> T, val set: (T) -> Unit)

class Cell<out T : JComponent> internal constructor(val component: T, private val root: DialogPanel) {
  /**
   * Ignored in this stub; the IDE's DSL aligns the cell.
   */
  fun align(align: Align): Cell<T> = this
  /**
   * Works only for combo boxes in this stub and throws a ClassCastException for other components.
   * The IDE's DSL listens on any supported component.
   */
  fun onChanged(listener: (T) -> Unit): Cell<T> = apply { (component as JComboBox<*>).addActionListener { listener(component) } }
  fun applyToComponent(task: T.() -> Unit): Cell<T> = apply { component.task() }
  /**
   * Puts the label just before the component in its row and ignores the position. The IDE's DSL
   * puts a TOP label above the component.
   */
  fun label(text: String, position: LabelPosition): Cell<T> = apply { component.parent.add(JLabel(text), component.parent.getComponentZOrder(component)) }
  fun visibleIf(property: ObservableProperty<Boolean>): Cell<T> = apply { component.isVisible = property.get(); property.afterChange { component.isVisible = it } }
  fun validationInfo(check: (T) -> ValidationInfo?): Cell<T> = apply { root.validations += { check(component) } }
  /** Shows the property's value now; the panel's apply stores the component's. */
  fun <V> bind(getter: (T) -> V, setter: (T, V) -> Unit, property: MutableProperty<V>): Cell<T> =
    apply { setter(component, property.get()); root.applyCallbacks += { property.set(getter(component)) } }
  fun enabledIf(predicate: ComponentPredicate): Cell<T> = apply { component.enabledIf(predicate) }
  fun gap(rightGap: RightGap): Cell<T> = this
}

fun <T : JTextComponent> Cell<T>.text(text: String): Cell<T> = apply { component.text = text }

fun <T : JTextComponent> Cell<T>.bindText(property: ObservableMutableProperty<String>): Cell<T> = apply {
  component.text = property.get()
  component.document.addDocumentListener(object : DocumentListener {
    override fun insertUpdate(e: DocumentEvent) = property.set(component.text)
    override fun removeUpdate(e: DocumentEvent) = property.set(component.text)
    override fun changedUpdate(e: DocumentEvent) {}
  })
  property.afterChange { if (component.text != it) component.text = it }
}

fun <T> Cell<ComboBox<T>>.bindItem(property: ObservableMutableProperty<T>): Cell<ComboBox<T>> = apply {
  component.item = property.get()
  component.addActionListener { property.set(component.item) }
  property.afterChange { component.item = it }
}
