/*
 * Lays out the empty panels and tabs of a profiler view. The three panels are protected and start
 * empty, for subclasses to fill. mainPanel is a grid with one cell, so the tabbed pane takes all
 * its space.
 */
package com.intellij.python.profiler

import java.awt.BorderLayout
import java.awt.GridLayout
import javax.swing.JPanel
import javax.swing.JTabbedPane

/**
 * The profiler view's layout: tabs of the execution statistics, the call graph and the call tree, in this order.
 */
open class ProfilerViewForm {
  protected val execStatsPanel = JPanel(BorderLayout())
  protected val callGraphPanel = JPanel(BorderLayout())
  protected val callTreePanel = JPanel(BorderLayout())

  protected val myTabbedPane = JTabbedPane().apply {
    addTab(PythonProfilerBundle.message("python.profiler.view.tab.statistics"), execStatsPanel)
    addTab(PythonProfilerBundle.message("python.profiler.view.tab.call.graph"), callGraphPanel)
    addTab(PythonProfilerBundle.message("python.profiler.view.tab.call.tree"), callTreePanel)
  }

  val mainPanel = JPanel(GridLayout(1, 1)).apply { add(myTabbedPane) }
}
