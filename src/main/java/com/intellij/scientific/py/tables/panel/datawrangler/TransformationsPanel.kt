/*
 * Wraps the transformations card panel, built for the table, as component.
 */
package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.scientific.tables.panel.DSTableWithStatistics

class TransformationsPanel(table: DSTableWithStatistics) {
  val component = TransformationsMultiPanel(table)
}
