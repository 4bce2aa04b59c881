/*
 * Builds the Swing panel of an operation when asked.
 */
package com.intellij.scientific.py.tables.panel.datawrangler.operations

import javax.swing.JPanel

interface OperationPanel {
  fun createComponent(): JPanel
}
