// Stand-in for the host IDE's chart page: no plot renderer is rebuilt; the component holds the spec it would draw.
package com.intellij.bigdatatools.visualization.charts.core

import com.intellij.bigdatatools.visualization.charts.settings.SeriesSettingsPanel
import javax.swing.JPanel

class ChartPage(mode: SeriesSettingsPanel.Mode) {
  fun createPlot(spec: Map<String, Any>): PlotComponent = PlotComponent(spec)

  class PlotComponent(val spec: Map<String, Any>) : JPanel()
}
