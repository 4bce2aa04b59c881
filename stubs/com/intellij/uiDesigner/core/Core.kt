// Stand-in for the host IDE's form layout constraints.
package com.intellij.uiDesigner.core

/**
 * Empty in this stub; the platform's constraints carry row, column, spans and fill.
 */
class GridConstraints
