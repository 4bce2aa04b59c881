/*
 * Fills a profiler form from one profile. An empty profile gets a single message. Otherwise the
 * form shows an execution stats table, a call graph and a call tree, and drops the tab of any data
 * that is missing. The code expects the tab order to be execution stats, call graph, then call
 * tree. The call graph is built on a pooled thread while a spinner shows, then swapped in on the
 * UI thread and laid out asynchronously. The table and the tree share one popup action group.
 */
package com.intellij.python.profiler

import com.intellij.diagram.DiagramEdge
import com.intellij.diagram.DiagramNode
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.graph.builder.GraphBuilder
import com.intellij.openapi.graph.builder.GraphBundle
import com.intellij.openapi.graph.layout.GraphLayout
import com.intellij.openapi.graph.services.GraphLayoutService
import com.intellij.openapi.graph.services.GraphUndoService
import com.intellij.openapi.graph.util.Futures
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.python.profiler.callgraph.CallGraphView
import com.intellij.ui.PopupHandler
import com.intellij.ui.ScrollPaneFactory
import com.intellij.uiDesigner.core.GridConstraints
import com.intellij.util.ui.AsyncProcessIcon
import com.intellij.util.ui.UIUtil

import java.awt.BorderLayout

import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

class ProfilerView : ProfilerViewForm(), Disposable {

  fun init(project: Project, profileStats: ProfileStats, localPathFunction: (String) -> String) {
    // For an empty profile, every tab and all of the form's content are removed and replaced by a
    // single label.
    if (profileStats.isEmpty) {
      myTabbedPane.removeAll()
      mainPanel.removeAll()

      val p = JPanel(BorderLayout())
      p.add(JLabel(PythonProfilerBundle.message("python.profiler.view.no.samples.label.text")), BorderLayout.NORTH)
      // Default GridConstraints are used because mainPanel is laid out through grid constraints
      // rather than BorderLayout.
      mainPanel.add(p, GridConstraints())
    }
    else {
      profileStats.functionStats?.let {
        val execStatsView = ExecStatsView(project, localPathFunction, it)
        execStatsPanel.add(ScrollPaneFactory.createScrollPane(execStatsView), BorderLayout.CENTER)

        // The spinner fills the call graph tab until the graph has been built off the UI thread.
        val asyncProcessIcon = AsyncProcessIcon("Creating call graph...")
        callGraphPanel.add(asyncProcessIcon, BorderLayout.CENTER)
        ApplicationManager.getApplication().executeOnPooledThread {
          // Building the graph can be slow, so it runs off the UI thread. The callback passed in
          // selects index 1, the call graph tab.
          val callGraphView = CallGraphView(project, localPathFunction, it) { myTabbedPane.selectedIndex = 1 }

          Disposer.register(this, callGraphView.builder)
          // The stats table is linked to the graph from the pooled thread, before the graph has
          // been placed in its panel.
          execStatsView.setCallGraphView(callGraphView)

          // Swing panels must change on the UI thread. The spinner is removed first, and the
          // layout is applied only after the graph is in the panel.
          UIUtil.invokeLaterIfNeeded {
            callGraphPanel.removeAll()
            callGraphPanel.add(callGraphView, BorderLayout.CENTER)
            applyCurrentLayout(callGraphView.builder)
          }
        }
        installPopups(execStatsView)
      } ?: myTabbedPane.run {
        // Without function stats, drop both the execution stats and the call graph tabs.
        removeTabAt(0)
        // After the first removal the call graph tab moves to index 0, so the same index is
        // removed twice.
        removeTabAt(0)
      }

      // If there is no call tree, the third tab (index 2) is removed instead.
      profileStats.callTree?.let {
        val callTreeView = CallTreeView(project, it, localPathFunction)
        installPopups(callTreeView)
        callTreePanel.add(ScrollPaneFactory.createScrollPane(callTreeView), BorderLayout.CENTER)
      } ?: myTabbedPane.removeTabAt(2)
    }
  }

  override fun dispose() {
    // Empty implementation as there is no cleanup needed.
  }

  /**
   * Applies the graph's currently selected layouter. Positions are computed asynchronously and
   * then applied on the UI thread.
   */
  private fun applyCurrentLayout(builder: GraphBuilder<DiagramNode<FunctionStat>, DiagramEdge<FunctionStat>>) {
    val graphPresentationModel = builder.graphPresentationModel
    val settings = graphPresentationModel.settings
    val layouter = settings.currentLayouter

    val graphLayoutService = GraphLayoutService.getInstance()

    // These layout parameters use the same layouter, and are later given the computed layout to
    // apply.
    val params = graphLayoutService
      .queryLayout(builder)
      .withLayouter(layouter)

    val future = graphLayoutService.calcLayoutAsync(builder, layouter)

    // Futures.inEdt runs the callback on the UI thread. The positions-only action makes the layout
    // change a single undoable step, named after the Apply Current Layout action.
    future.thenAcceptAsync(
      { graphLayout: GraphLayout ->
        GraphUndoService
          .getInstance()
          .performPositionsOnlyChangingAction(builder,
                                              GraphBundle.message("action.Graph.ApplyCurrentLayout.text")
          ) { params.withCustomLayout(graphLayout).run() }
      }, Futures.inEdt()
    )
  }

  private fun installPopups(component: JComponent) {
    // The table and the tree get the same popup action group, shown at the EXEC_STAT place.
    PopupHandler.installPopupMenu(component, POPUP_ACTIONS, EXEC_STAT)
  }
}
