/*
 * Lists the transformation kinds offered for a new step, each with its display name read from the
 * bundle.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.scientific.tables.DSTableBundle

enum class Operations(val operationNameToDisplay: String) {
  CHOOSE_OPERATION(DSTableBundle.message("ds.DataWrangler.newStepPanel.chooseTransformation")),
  FILTER(DSTableBundle.message("ds.DataWrangler.operation.filter")),
}
