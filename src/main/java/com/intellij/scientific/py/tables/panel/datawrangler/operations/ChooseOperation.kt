/*
 * Shows a placeholder step panel containing only a prompt to choose a transformation, without the
 * editor, buttons or disposal of AbstractBaseOperationPanel.
 */
package com.intellij.scientific.py.tables.panel.datawrangler.operations

import com.intellij.scientific.tables.DSTableBundle
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.panel
import javax.swing.JPanel

internal class ChooseOperation : OperationPanel {

  override fun createComponent(): JPanel{
    return panel {
      row {
        label(DSTableBundle.message("ds.DataWrangler.newStepPanel.chooseTransformation")).align(AlignX.LEFT).align(AlignY.CENTER)
      }
    }
  }
}
