/*
 * Pairs a table viewer with the internal variable name of its table.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.scientific.tables.DSTableViewerImpl

data class OneTransformationStepData(
  val viewer: DSTableViewerImpl,
  val internalTableVariableName: String,
)
