package com.intellij.scientific.py.tables.panel.datawrangler.operations

/**
 * Title and description text of a saved step, handed to its card.
 */
class OperationDescription(val title: String, val description: String)
