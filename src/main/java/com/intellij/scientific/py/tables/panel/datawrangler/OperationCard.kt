/*
 * Draws one transformation step as a rounded card that shows the step number, a bold title over
 * its description, and a Delete link. Callers attach behaviour afterwards: onCardClicked adds a
 * mouse listener to the whole card, and onDeleteCardClicked stores the action that the Delete link
 * runs with this card's stepNumber. paintComponent fills the rounded background, and the content
 * panel is made transparent so that background shows through.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.scientific.py.tables.panel.datawrangler.operations.OperationDescription
import com.intellij.ui.JBColor
import com.intellij.ui.components.JBPanel
import com.intellij.ui.components.labels.LinkLabel
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.DslComponentProperty
import com.intellij.ui.dsl.builder.VerticalComponentGap
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.JBFont
import com.intellij.util.ui.JBUI
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.awt.geom.RoundRectangle2D
import javax.swing.BorderFactory

class OperationCard(
  val stepNumber: Int,
  textToDisplay: OperationDescription,
) : JBPanel<OperationCard>() {
  /**
   * Unset until onDeleteCardClicked runs, so clicking Delete before then throws an
   * UninitializedPropertyAccessException.
   */
  private lateinit var deleteAction: (Int) -> Unit

  init {
    isOpaque = true
    border = BorderFactory.createEmptyBorder(10, 10, 10, 10)

    layout = BorderLayout()

    // Wrapping the text in HTML lets the label show a bold title with a line break before the
    // description. The title and description are inserted as they are, so any markup inside them
    // is rendered as markup.
    val textContent = "<html><b>${textToDisplay.title}</b><br>${textToDisplay.description}</html>"

    val deleteStep = LinkLabel<Unit>("Delete", null) { _, _ ->
      deleteAction(stepNumber)
    }
    deleteStep.border = null

    val panelWithContent =
      panel {
        row {
          label(
            stepNumber.toString()
          ).applyToComponent {
            // Removes the default vertical gaps around the label so the row stays compact.
            putClientProperty(DslComponentProperty.VERTICAL_COMPONENT_GAP, VerticalComponentGap(false, false))
            foreground = JBColor.GRAY
            font = JBFont.h4().asBold()
          }

          // empty cell as a spacer
          cell()

          label(
            textContent
          ).applyToComponent {
            putClientProperty(DslComponentProperty.VERTICAL_COMPONENT_GAP, VerticalComponentGap(false, false))
            foreground = JBColor.BLACK
            alignmentX = 0f
          }

          cell()

          cell(deleteStep).align(AlignX.RIGHT)
        }.resizableRow()
      }
    // Left transparent so the rounded background drawn by paintComponent is not covered.
    panelWithContent.isOpaque = false

    add(panelWithContent, BorderLayout.CENTER)
  }

  fun onCardClicked(action: () -> Unit) {
    // Each call adds one more listener, so calling this twice runs both actions on a single click.
    addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent?) {
        action()
      }
    })
  }

  fun onDeleteCardClicked(action: (Int) -> Unit) {
    deleteAction = action
  }

  override fun paintComponent(g: Graphics) {
    super.paintComponent(g)
    // Drawing happens on a copy of the Graphics, so the antialiasing hint and colour set here do
    // not carry over to the painting of child components. The copy is disposed at the end.
    val g2d = g.create() as Graphics2D
    // Used as both the arc width and the arc height, giving corners 15 pixels across.
    val arc = 15.0
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    g2d.color = BG_COLOR
    g2d.fill(RoundRectangle2D.Double(0.0, 0.0, width.toDouble(), height.toDouble(), arc, arc))
    g2d.color = PARENT_BG_COLOR
    g2d.draw(RoundRectangle2D.Double(0.0, 0.0, width.toDouble(), height.toDouble(), arc, arc))
    g2d.dispose()
  }

  companion object {
    /**
     * Both colours are read once, when the companion object is initialized.
     */
    val BG_COLOR: Color = JBUI.CurrentTheme.Notification.BACKGROUND
    val PARENT_BG_COLOR: Color = JBUI.CurrentTheme.ToolWindow.background()
  }
}
