/*
 * Supplies the editor for each transformation card, creating it on first use for a given
 * Operations key. Editors built on AbstractBaseOperationPanel are tied to the grid's lifetime, and
 * their buttons call back into the transformations panel to cancel or save a step.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.openapi.util.Disposer
import com.intellij.scientific.py.tables.panel.datawrangler.operations.AbstractBaseOperationPanel
import com.intellij.scientific.py.tables.panel.datawrangler.operations.ChooseOperation
import com.intellij.scientific.py.tables.panel.datawrangler.operations.FilterOperationPanel
import com.intellij.scientific.py.tables.panel.datawrangler.operations.OperationPanel
import com.intellij.scientific.tables.panel.DSTableWithStatistics
import com.intellij.ui.CardLayoutPanel
import javax.swing.JComponent
import javax.swing.JPanel

class NewStepInnerMultiPanelWithOperations(private val greatPanel: TransformationsMultiPanel,
                                           private val table: DSTableWithStatistics) : CardLayoutPanel<Operations, Operations, JComponent>() {

  /**
   * The enum key itself serves as the prepared UI value passed to create.
   */
  override fun prepare(key: Operations): Operations = key

  override fun create(ui: Operations): JPanel {
    // The when is exhaustive over Operations, so a new constant fails to compile until it gets a
    // branch here.
    val resultedPanel: OperationPanel = when (ui) {
      Operations.CHOOSE_OPERATION -> ChooseOperation()
      Operations.FILTER -> FilterOperationPanel(table)
    }

    // Panels that are not AbstractBaseOperationPanel get no disposal registration and no button
    // wiring.
    if (resultedPanel is AbstractBaseOperationPanel) {
      // The panel's editor lives as long as the grid, whether the panel is applied as a step or left.
      Disposer.register(table.grid, resultedPanel)
      // Cancel only returns to the all-steps card and saves nothing.
      resultedPanel.onCancelButton {
        greatPanel.navigateToAllStepsCard()
      }
      resultedPanel.onApplyButton {
        // Arguments are read at click time, in order: the generated operation code, the panel
        // state prepared for saving, and the card's description.
        greatPanel.saveNewTransformationStep(resultedPanel.getFinalOperationCode(),
                                             resultedPanel.prepareOperationPanelToBeSaved(),
                                             resultedPanel.prepareOperationDescriptionForOperationCard())
      }
    }

    return resultedPanel.createComponent()
  }
}
