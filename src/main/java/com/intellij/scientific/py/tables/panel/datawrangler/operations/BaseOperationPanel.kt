/*
 * Describes a transformation form: it takes cancel and apply callbacks and supplies the step's
 * code, saved panel and card description.
 */
package com.intellij.scientific.py.tables.panel.datawrangler.operations

import javax.swing.JPanel

interface BaseOperationPanel : OperationPanel {
  fun onCancelButton(action: () -> Unit)
  fun onApplyButton(action: () -> Unit)
  fun getFinalOperationCode(): String
  fun prepareOperationPanelToBeSaved(): JPanel
  fun prepareOperationDescriptionForOperationCard(): OperationDescription
}
