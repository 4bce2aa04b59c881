/*
 * Lays a figure out as a panel with its content in the center and the optional panel above. It
 * carries the search key that PyPlotToolWindow matches to replace a figure in place, and disposing
 * it disposes the content.
 */
package com.intellij.python.scientific.figures.base

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.awt.BorderLayout
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JPanel

/** A figure as a tab of the Plots tool window: its content panel, with an optional panel of suggestions above it. */
abstract class FigureBase(val content: FigureContentPanelBase, val icon: Icon?, additionalPanel: JComponent?) : JPanel(BorderLayout()), Disposable {
  /** The index the program gave the plot; a figure with the same key replaces this one. */
  var searchKey: Int? = null
    private set

  init {
    additionalPanel?.let { add(it, BorderLayout.NORTH) }
    add(content, BorderLayout.CENTER)
  }

  /**
   * The key stays null until this is called, and a null key never matches another tab.
   */
  fun setSearchKey(index: Int) {
    searchKey = index
  }

  override fun dispose() = Disposer.dispose(content)
}
