// Stand-in for the host IDE's UI helpers, written here from the callers.
package com.intellij.ui

import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.util.PlaceholderIcon
import java.awt.Color
import java.awt.Component
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkListener
import javax.swing.JComponent
import javax.swing.JMenuItem
import javax.swing.JPopupMenu
import javax.swing.JScrollPane
import javax.swing.border.Border
import javax.swing.border.MatteBorder

object IdeBorderFactory {
  /** A line on the sides the mask names: 1 left, 2 top, 4 right, 8 bottom. */
  @JvmStatic fun createBorder(borders: Int): Border =
    MatteBorder(if (borders and 2 != 0) 1 else 0, if (borders and 1 != 0) 1 else 0, if (borders and SideBorder.BOTTOM != 0) 1 else 0,
                if (borders and 4 != 0) 1 else 0, Color.LIGHT_GRAY)
}

object ColorUtil {
  /** "rrggbb", without a leading '#'. */
  @JvmStatic fun toHex(color: Color): String = String.format("%02x%02x%02x", color.red, color.green, color.blue)

  @JvmStatic fun isDark(color: Color): Boolean = (0.299 * color.red + 0.587 * color.green + 0.114 * color.blue) < 128

  @JvmStatic fun shift(color: Color, factor: Double): Color {
    fun part(value: Int) = (value * factor).toInt().coerceIn(0, 255)
    return Color(part(color.red), part(color.green), part(color.blue), color.alpha)
  }
}

object ScrollPaneFactory {
  @JvmStatic fun createScrollPane(view: Component): JScrollPane = JScrollPane(view)
}

abstract class PopupHandler : MouseAdapter() {
  abstract fun invokePopup(component: Component, x: Int, y: Int)
  override fun mousePressed(e: MouseEvent) { if (e.isPopupTrigger) invokePopup(e.component, e.x, e.y) }
  override fun mouseReleased(e: MouseEvent) = mousePressed(e)

  companion object {
    /** On a popup click, shows the group's actions with the component's data. */
    @JvmStatic fun installPopupMenu(component: JComponent, groupId: String, place: String): PopupHandler = object : PopupHandler() {
      override fun invokePopup(component: Component, x: Int, y: Int) {
        val menu = JPopupMenu()
        // Lists only the group's direct actions as plain items; the IDE's popup also shows
        // separators and nested groups as submenus.
        for (action in (ActionManager.getInstance().getAction(groupId) as ActionGroup).getChildren(null)) {
          val event = AnActionEvent(DataManager.getInstance().getDataContext(component), Presentation(action.templatePresentation.text), place)
          action.update(event)
          menu.add(JMenuItem(event.presentation.text).apply { isEnabled = event.presentation.isEnabled; addActionListener { action.actionPerformed(event) } })
        }
        menu.show(component, x, y)
      }
    }.also(component::addMouseListener)
  }
}

class IconManager private constructor() {
  /**
   * Gives a placeholder for the path and ignores the rest; the IDE loads the image through the
   * class loader.
   */
  fun loadRasterizedIcon(path: String, classLoader: ClassLoader, cacheKey: Int, flags: Int): Icon = PlaceholderIcon(path)
  fun loadRasterizedIcon(path: String, expUIPath: String, classLoader: ClassLoader, cacheKey: Int, flags: Int): Icon = PlaceholderIcon(path)

  companion object {
    private val instance = IconManager()
    @JvmStatic fun getInstance(): IconManager = instance
  }
}

class HyperlinkLabel : JButton() {
  fun setHyperlinkText(text: String) = setText(text)
  fun addHyperlinkListener(l: HyperlinkListener) = addActionListener { l.hyperlinkUpdate(HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, null)) }
}

class GotItTooltip(id: String, text: String, parent: com.intellij.openapi.Disposable) {
  fun withLink(text: String, action: () -> Unit) = this
  fun withIcon(icon: Icon) = this
  /**
   * Shows nothing in this stub; in the IDE a balloon pops up at the component.
   */
  fun show(component: JComponent, position: Any) {}

  companion object { val TOP_MIDDLE = Any() }
}

object JBColor {
  @JvmField val GRAY: Color = Color.GRAY
  @JvmField val BLACK: Color = Color.BLACK
}

object SideBorder {
  const val BOTTOM = 8
}

open class OnePixelSplitter(vertical: Boolean, proportion: Float) : javax.swing.JSplitPane(if (vertical) VERTICAL_SPLIT else HORIZONTAL_SPLIT) {
  /**
   * The proportion only sets the resize weight in this stub; in the IDE it places the divider at
   * that share.
   */
  init { resizeWeight = proportion.toDouble(); dividerSize = 1 }
  val divider: Component get() = (ui as javax.swing.plaf.basic.BasicSplitPaneUI).divider
  var firstComponent: Component? get() = getLeftComponent(); set(value) = setLeftComponent(value)
  var secondComponent: Component? get() = getRightComponent(); set(value) = setRightComponent(value)
}

abstract class CardLayoutPanel<K, UI, V : Component> : javax.swing.JPanel(java.awt.CardLayout()) {
  private val cards = HashMap<K, V>()
  protected abstract fun prepare(key: K): UI
  protected abstract fun create(ui: UI): V

  fun select(key: K, requestFocus: Boolean) {
    cards.getOrPut(key) { create(prepare(key)).also { add(it, key.toString()) } }
    (layout as java.awt.CardLayout).show(this, key.toString())
  }
}

abstract class SimpleListCellRenderer<T> : javax.swing.JLabel(), javax.swing.ListCellRenderer<T> {
  abstract fun customize(list: javax.swing.JList<out T?>, value: T?, index: Int, selected: Boolean, hasFocus: Boolean)

  /**
   * Paints no selection in this stub; the IDE renderer takes the list's selection colours.
   */
  override fun getListCellRendererComponent(list: javax.swing.JList<out T>, value: T?, index: Int, selected: Boolean, hasFocus: Boolean): Component =
    apply { text = ""; customize(list, value, index, selected, hasFocus) }
}

abstract class ColoredTableCellRenderer : javax.swing.JLabel(), javax.swing.table.TableCellRenderer {
  protected abstract fun customizeCellRenderer(table: javax.swing.JTable, value: Any?, selected: Boolean, hasFocus: Boolean, row: Int, column: Int)

  /**
   * One fragment's colour recolours the whole cell in this stub; the IDE draws each fragment in
   * its own attributes.
   */
  fun append(fragment: String, attributes: SimpleTextAttributes) { text += fragment; attributes.fgColor?.let { foreground = it } }

  fun setTextAlign(align: Int) { horizontalAlignment = align }

  override fun getTableCellRendererComponent(table: javax.swing.JTable, value: Any?, selected: Boolean, hasFocus: Boolean, row: Int, column: Int): Component =
    apply { text = ""; foreground = table.foreground; horizontalAlignment = LEADING; customizeCellRenderer(table, value, selected, hasFocus, row, column) }
}
