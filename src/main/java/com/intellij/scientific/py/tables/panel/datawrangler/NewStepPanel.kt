/*
 * Builds the "new step" panel, where the user picks a transformation operation from a combo box
 * and the inner multi-panel below it shows the view for that choice. Every combo selection change
 * is passed to the inner panel's select. After a transformation,
 * updateNewStepPanelAfterTransformation builds a new inner panel bound to the resulting table,
 * resets it to CHOOSE_OPERATION and rebuilds the whole DialogPanel around it.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogPanel
import com.intellij.scientific.tables.panel.DSTableWithStatistics
import com.intellij.ui.SimpleListCellRenderer
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.panel
import java.awt.BorderLayout
import javax.swing.BorderFactory
import javax.swing.JList
import javax.swing.JPanel

class NewStepPanel(private val greatPanel: TransformationsMultiPanel, table: DSTableWithStatistics) :
  JPanel(BorderLayout()) {
  /**
   * Assigned inside createPanel, which init calls, so it is set before any later update can read
   * it.
   */
  private lateinit var comboBoxWithOperations: Cell<ComboBox<Operations>>
  private var currentMultiPanelWithOperations: NewStepInnerMultiPanelWithOperations = NewStepInnerMultiPanelWithOperations(greatPanel, table)

  init {
    currentMultiPanelWithOperations.select(Operations.CHOOSE_OPERATION, true)
    border = BorderFactory.createEmptyBorder(10, 10, 0, 10)
    add(createPanel())
  }

  private fun createPanel(): DialogPanel {
    val cellRenderer = object : SimpleListCellRenderer<Operations>() {
      override fun customize(
        list: JList<out Operations?>,
        value: Operations?,
        index: Int,
        selected: Boolean,
        hasFocus: Boolean
      ) {
        text = value?.operationNameToDisplay
      }
    }

    return panel {
      row {
        comboBoxWithOperations = comboBox(
          Operations.entries, cellRenderer
        )
          .onChanged {
            // The cast relies on the combo only ever holding Operations entries.
            val selected = it.selectedItem as Operations
            currentMultiPanelWithOperations.select(selected, true)
          }.align(Align.FILL)
        comboBoxWithOperations.component.item = Operations.CHOOSE_OPERATION
      }.bottomGap(BottomGap.SMALL)
      row {
        cell(currentMultiPanelWithOperations)
          .align(Align.FILL)
      }
    }
  }

  fun updateNewStepPanelAfterTransformation(newTable: DSTableWithStatistics) {
    // A new inner panel is needed because the old one stays bound to the table from before the
    // transformation.
    currentMultiPanelWithOperations = NewStepInnerMultiPanelWithOperations(greatPanel, newTable)
    currentMultiPanelWithOperations.select(Operations.CHOOSE_OPERATION, true)
    comboBoxWithOperations.component.item = Operations.CHOOSE_OPERATION
    // The old DialogPanel still embeds the previous inner panel, so it is dropped before a fresh
    // one is built around the new inner panel.
    removeAll()
    add(createPanel())
  }
}
