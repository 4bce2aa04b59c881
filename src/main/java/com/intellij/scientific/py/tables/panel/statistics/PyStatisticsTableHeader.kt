/*
 * Builds the statistics header shown above a Python data-frame table. For each column it adds a
 * panel with an HTML statistics table: the first two entries in compact mode, or every entry in
 * detailed mode. Below the table it can add a Lets-Plot histogram, a count of unique values, or a
 * percentage breakdown. The header holds the viewer and a main-thread coroutine scope, and the
 * scope is cancelled when that viewer is disposed. The inner controller creates one column panel
 * per column-model column. Each column panel requests data when its mode changes, then reads its
 * own column's entries in a coroutine and swaps in a newly built panel.
 */
package com.intellij.scientific.py.tables.panel.statistics

import com.intellij.bigdatatools.visualization.charts.core.ChartPage
import com.intellij.bigdatatools.visualization.charts.settings.SeriesSettingsPanel
import com.intellij.database.run.ui.table.TableResultView
import com.intellij.database.run.ui.table.statisticsPanel.StatisticsPanelMode
import com.intellij.database.run.ui.table.statisticsPanel.StatisticsTableHeader
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.UiUtils
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.NlsSafe
import com.intellij.scientific.tables.DSTableBundle
import com.intellij.scientific.tables.api.ColumnDescriptionStatistics
import com.intellij.scientific.tables.api.ColumnVisualisationType
import com.intellij.scientific.tables.api.ColumnVisualizationData
import com.intellij.scientific.tables.api.ColumnVisualizationDataAxisXLabels
import com.intellij.scientific.tables.api.DSTableViewer
import com.intellij.scientific.tables.api.DescriptionStatisticsValue
import com.intellij.scientific.tables.api.StatisticsTooltipFields
import com.intellij.scientific.tables.api.TableStatisticsData
import com.intellij.scientific.tables.api.TableVisualizationData
import com.intellij.scientific.tables.panel.DSGridHelper
import com.intellij.ui.ColorUtil
import com.intellij.ui.IdeBorderFactory
import com.intellij.ui.util.preferredHeight
import com.intellij.util.cancelOnDispose
import com.intellij.util.ui.JBFont
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Component
import java.awt.Dimension
import java.awt.Font
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.table.TableColumn
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.html.TABLE
import kotlinx.html.body
import kotlinx.html.html
import kotlinx.html.style
import kotlinx.html.table
import kotlinx.html.td
import kotlinx.html.tr
import kotlinx.html.stream.createHTML
import org.jetbrains.annotations.Nls
import org.jetbrains.letsPlot.coord.coordCartesian
import org.jetbrains.letsPlot.geom.geomBar
import org.jetbrains.letsPlot.geom.geomText
import org.jetbrains.letsPlot.intern.toSpec
import org.jetbrains.letsPlot.letsPlot
import org.jetbrains.letsPlot.sampling.samplingNone
import org.jetbrains.letsPlot.scale.ylim
import org.jetbrains.letsPlot.themes.elementRect
import org.jetbrains.letsPlot.themes.elementText
import org.jetbrains.letsPlot.themes.theme
import org.jetbrains.letsPlot.themes.themeClassic
import org.jetbrains.letsPlot.tooltips.layerTooltips

class PyStatisticsTableHeader(table: TableResultView, viewer: DSTableViewer) : 
    StatisticsTableHeader() {

  companion object {
    /**
     * Shared by all column panels and used only to warn when a column has no statistics to render.
     */
    private val LOG = Logger.getInstance(PyStatisticsTableHeader::class.java)
  }

  /**
   * Mutable so that updateHeaders can switch to another viewer. The scope-cancelling disposable in
   * init is registered against the viewer passed to the constructor.
   */
  var viewer: DSTableViewer = viewer

  /**
   * MainScope dispatches on the UI thread, so coroutines launched from setMode can touch Swing
   * components directly.
   */
  private val scope: CoroutineScope = MainScope()

  init {
    isOpaque = false
    position = DEFAULT_POSITION
    installTable(table)
    // Ties the scope's lifetime to the viewer. Once the viewer is disposed, pending panel updates
    // are cancelled and new launches do nothing.
    Disposer.register(this.viewer, Disposable { scope.cancel() })
  }

  /**
   * The viewer is assigned before installTable runs, so anything built while the current table is
   * installed again reads viewerNew.
   */
  fun updateHeaders(viewerNew: DSTableViewer) {
    viewer = viewerNew
    installTable(table)
  }

  /**
   * The !! throws if no table has been installed yet. The controller receives the header's current
   * font, foreground and viewer.
   */
  override fun createColumnsController(): PyStatisticsColumnsControllerPanel =
    PyStatisticsColumnsControllerPanel(table!!, font, foreground, viewer)

  /**
   * The constructor's viewer property shadows the outer header's viewer, so code in this class and
   * its column panels reads the one captured at creation.
   */
  inner class PyStatisticsColumnsControllerPanel(table: JTable, font: Font?, foreground: Color?, val viewer: DSTableViewer) : 
      StatisticsTableHeader.StatisticsColumnsControllerPanel(table) {
    // Histograms are three table rows tall. The value is computed once when the controller is
    // built.
    private val visualisationHeight = computeRowMaxHeight() * 3

    init {
      super.setFont(font)
      super.setForeground(foreground)
      isOpaque = false
      // Every column panel must exist before computeMyPreferredSize and placeComponents run, and
      // the listener is added last so column-model events cannot arrive during that setup.
      val columnCount = tableColumnModel.columnCount
      for (i in 0 until columnCount) {
        createColumn(i)
      }
      myPreferredSize = computeMyPreferredSize()
      placeComponents()
      tableColumnModel.addColumnModelListener(this)
    }

    override fun computeHeightDelta(): Int = 0

    // Returns the largest statistics count over all view columns, looked up by view index. Columns
    // without data count as -1. For example, columns with 3 entries, 5 entries and no data give 5,
    // and an empty model gives -1.
    override fun computeMaxStatisticsNumberDetailedCase(): Int {
      var maxStatisticsNumber = -1
      val columns = tableColumnModel.columnCount
      for (columnInd in 0 until columns) {
        val columnStatistics = viewer.dataFrameInfo.dataStatistics?.tableStatisticsData?.getOrNull(columnInd)?.columnStatistics
        val descriptionDataSize = columnStatistics?.size ?: -1
        if (descriptionDataSize > maxStatisticsNumber) {
          maxStatisticsNumber = descriptionDataSize
        }
      }
      return maxStatisticsNumber
    }

    override fun createColumn(columnView: Int): StatisticsColumnPanel {
      val tc = tableColumnModel.getColumn(columnView)!!
      val statisticsData = viewer.dataFrameInfo.dataStatistics
      val dataVisualisation = viewer.dataFrameInfo.dataVisualization
      // Statistics are looked up by view index, but visualizations are offset by the index
      // columns. With indexColumnWidth 1, view column 3 reads statistics entry 3 and visualization
      // entry 2, and view column 0 is flagged as an index column.
      val indexForVisualisation = columnView - viewer.indexColumnWidth
      val isIndex = columnView < viewer.indexColumnWidth
      val font = (table as TableResultView).font
      val column = StatisticsColumnPanel(tc, statisticsData, columnView, dataVisualisation, 
                                         indexForVisualisation, isIndex, font)
      // The height is set before the panel is recorded in columns and added to the controller.
      column.updateHeight()
      columns.add(column)
      add(column)
      return column
    }

    // One header cell. It keeps the whole-table data holders plus this column's indices, then
    // picks out its own entries each time the mode changes.
    inner class StatisticsColumnPanel(tc: TableColumn, private val allTableDataStatistics: TableStatisticsData?, 
                                      private val indexForStatistics: Int, private val allTableDataVisualization: TableVisualizationData?,
                                      private val indexForVisualization: Int, private val isIndex: Boolean, 
                                      private val tableFont: Font) : 
        StatisticsPanel(tc) {
      private val fontIde = JBFont.label()
      private val ellipsisWidthFontIde = getFontMetrics(fontIde).stringWidth("…")

      /**
       * The text budget is 200 px minus the ellipsis width and a 13 px margin. Names get 50 px and
       * values get the rest. With an ellipsis 10 px wide, the panel gets 177 px and values get 127
       * px.
       */
      private val maxWidthPanel = 200 - ellipsisWidthFontIde - 13
      private val maxWidthStatisticsNames = 50
      private val maxWidthStatisticsValues = maxWidthPanel - maxWidthStatisticsNames

      /**
       * Both fields are filled inside the setMode coroutine and read later by the HTML and
       * visualization builders. They stay null until that coroutine has run.
       */
      private var thisColumnDataVisualization: ColumnVisualizationData? = null
      private var thisColumnDataStatistics: ColumnDescriptionStatistics? = null

      init {
        isOpaque = false
        myWidth = tc.width
        myHeight = preferredSize.height
        border = IdeBorderFactory.createBorder(4)
        // The cell starts with the off panel, and the asynchronous setMode call below replaces it
        // once data is read.
        panel = offStatisticsPanel
        add(panel!!, BorderLayout.CENTER)
        tc.addPropertyChangeListener(this)
        // Any exception from the first setMode is swallowed, so building the cell never fails
        // because of statistics.
        try {
          setMode(statisticsPanelMode)
        }
        catch (_: Exception) {
        }
      }

      override fun setMode(newMode: StatisticsPanelMode) {
        // Index columns keep the off panel forever and never request data.
        if (isIndex) return
        if (newMode != StatisticsPanelMode.OFF) {
          // Data is requested only for visible modes. Switching to OFF reuses whatever is already
          // loaded.
          allTableDataStatistics?.request()
          allTableDataVisualization?.request()
        }
        // The entries are read when the coroutine runs. If a request has not produced data by
        // then, they are null and the panel stays unchanged. The job is cancelled when the
        // controller's viewer is disposed.
        scope.launch {
          thisColumnDataStatistics = allTableDataStatistics?.tableStatisticsData?.getOrNull(indexForStatistics)
          thisColumnDataVisualization = allTableDataVisualization?.tableVisualizationData?.getOrNull(indexForVisualization)
          createAndSetNewPanel(newMode)
        }.cancelOnDispose(viewer)
      }

      /**
       * The HTML strings are cached in compactStatisticsPanel and detailedStatisticsPanel and
       * built only once. The Swing panel around them, visualization included, is rebuilt on every
       * call.
       */
      private fun createAndSetNewPanel(newMode: StatisticsPanelMode) {
        val statisticsPanel: JPanel?

        when (newMode) {
          StatisticsPanelMode.OFF -> {
            statisticsPanel = offStatisticsPanel
          }
          StatisticsPanelMode.COMPACT -> {
            if (compactStatisticsPanel == null) {
              compactStatisticsPanel = createCompactStatistics()
            }
            statisticsPanel = compactStatisticsPanel?.let { createPanelWithVisualisation(it) }
          }
          StatisticsPanelMode.DETAILED -> {
            if (detailedStatisticsPanel == null) {
              detailedStatisticsPanel = createDetailedStatistics()
            }
            statisticsPanel = detailedStatisticsPanel?.let { createPanelWithVisualisation(it) }
          }
        }
        // A null result means there were no statistics for this column, so the current panel and
        // height are kept.
        if (statisticsPanel == null) return
        // The height is taken from the new panel before resetPanel installs it.
        myHeight = statisticsPanel.preferredHeight
        resetPanel(statisticsPanel)
      }

      override fun createCompactStatistics(): String? {
        val columnDescriptionData = thisColumnDataStatistics
        if (columnDescriptionData == null) {
          LOG.warn("Statistics is empty. No compact statistics will be shown")
          return null
        }
        return createHTML().html {
          body {
            table {
              // Compact mode shows only the first two statistics, or fewer if the column has
              // fewer.
              composeStatisticsTableHtml(columnDescriptionData.columnStatistics.take(2))
            }
          }
        }
      }

      override fun createDetailedStatistics(): String? {
        val columnDescriptionData = thisColumnDataStatistics
        if (columnDescriptionData == null) {
          LOG.warn("Statistics is empty. No detailed statistics will be shown")
          return null
        }
        return createHTML().html {
          body {
            table {
              // Collapsing margins and padding keeps the rows as tight as the height estimates in
              // getHistogramsIndentFromTheTop expect.
              style = "margin: 0; padding: 0; border-collapse: collapse;"
              composeStatisticsTableHtml(columnDescriptionData.columnStatistics)
            }
          }
        }
      }

      private fun createPanelWithVisualisation(@NlsContexts.Label statisticsPanelHtml: @NlsSafe String): JPanel {
        val panelWithStatisticsAndVis = com.intellij.ui.dsl.builder.panel {
          row {
            label(statisticsPanelHtml)
          }
        }
        // Replacing the DSL layout with a vertical BoxLayout lets the strut and the visualization
        // stack below the label.
        panelWithStatisticsAndVis.layout = BoxLayout(panelWithStatisticsAndVis, BoxLayout.Y_AXIS)

        // Without statistics, visualization data or this column's data, only the HTML label is
        // returned.
        if (thisColumnDataStatistics == null ||
            allTableDataVisualization == null ||
            thisColumnDataVisualization?.data == null) return panelWithStatisticsAndVis

        val visualisation = when (thisColumnDataVisualization?.visualisationType) {
          ColumnVisualisationType.HISTOGRAM -> {
            createHistogram(thisColumnDataVisualization!!.data!!,
                            thisColumnDataVisualization?.tooltips,
                            thisColumnDataVisualization?.axisXLabels)?.also {
              // The histogram matches the text panel's width and uses the fixed
              // visualisationHeight.
              it.preferredSize = Dimension(panelWithStatisticsAndVis.preferredSize.width, visualisationHeight)
            }
          }
          ColumnVisualisationType.UNIQUE -> {
            JLabel(uniqueValuesHtml(thisColumnDataVisualization?.data!!["numberOfUnique"]?.first().toString())).also {
              it.alignmentX = JLabel.CENTER_ALIGNMENT
            }
          }
          ColumnVisualisationType.PERCENTAGE -> {
            JLabel(percentageHtml(thisColumnDataVisualization?.data!!)).also {
              it.alignmentX = JLabel.CENTER_ALIGNMENT
            }
          }
          else -> null
        }

        // In detailed mode a vertical strut pads shorter statistics tables, so every column's
        // visualization starts at the same height.
        if (statisticsPanelMode == StatisticsPanelMode.DETAILED) {
          val boxHeight = getHistogramsIndentFromTheTop(panelWithStatisticsAndVis)
          panelWithStatisticsAndVis.add(Box.createVerticalStrut(boxHeight))
        }
        if (visualisation != null) panelWithStatisticsAndVis.add(visualisation)
        return panelWithStatisticsAndVis
      }

      private fun getHistogramsIndentFromTheTop(statisticPanelHtmlComponent: DialogPanel): Int {
        // For example, a row height of 20 and a maximum of 6 statistics give 100. A text panel 80
        // px tall then gets a 20 px strut, and a taller panel gets 0.
        val maxHeightWithOutHistogram = computeRowMaxHeight() * (computeMaxStatisticsNumberDetailedCase() - 1)
        return max(0, maxHeightWithOutHistogram - statisticPanelHtmlComponent.preferredSize.height)
      }

      private fun createHistogram(data: Map<String, List<Any>>,
                                  tooltips: layerTooltips?,
                                  axisXLabels: ColumnVisualizationDataAxisXLabels?): Component? {
        val chartPage = ChartPage(mode = SeriesSettingsPanel.Mode.WITH_COLUMNS_LIST)

        val themeBase = themeClassic()
        val fillMap = mapOf("fill" to background)

        val tooltipBackground = HistogramSettings.TOOLTIP_BACKGROUND
        val tooltipBackgroundRect = elementRect(HistogramSettings.TOOLTIP_BACKGROUND, tooltipBackground, 2)
        val tooltipForegroundText = elementText(HistogramSettings.TOOLTIP_FOREGROUND)

        // A negative horizontal margin pulls the plot outward to the cell edges.
        val histogramMargin = listOf(0, -7)

        val histogramTheme = themeBase + theme(axis = "blank",
                                               plotBackground = fillMap,
                                               plotMargin = histogramMargin,
                                               tooltip = tooltipBackgroundRect,
                                               tooltipText = tooltipForegroundText)

        // The bar count comes from the "x" series. Without it, no histogram is drawn.
        val numberOfHistogramBars = data["x"]?.size ?: return null

        // The y range starts below zero to leave room for the axis labels that makeGeomText places
        // at y = -0.05.
        var plotSpec = letsPlot() + ylim(-0.2 to 1)
        // Bar heights come from the "y" column through weight. Width 1 makes bars touch, and an
        // outline in the background colour separates them.
        plotSpec += geomBar(data, sampling = samplingNone, tooltips = tooltips,
                            color = background, fill = HistogramSettings.BAR_FILL_COLOR, width = 1) {
                      x = "x"
                      weight = "y"
                    } +
                    histogramTheme +
                    coordCartesian(xlim = Pair(-0.5, numberOfHistogramBars - 0.5))
        // Edge labels are drawn only when the data supplies them: one label at the left coordinate
        // and one at the right.
        if (axisXLabels != null) {
          plotSpec += makeGeomText(axisXLabels.xCoordLeft, axisXLabels.leftValue, axisXLabels.fontSize, axisXLabels.hjustLeft)
          plotSpec += makeGeomText(axisXLabels.xCoordRight, axisXLabels.rightValue, axisXLabels.fontSize, axisXLabels.hjustRight)
        }
        return chartPage.createPlot(plotSpec.toSpec())
      }

      private fun uniqueValuesHtml(numberOfUnique: String): @NlsSafe String {
        return createHTML().html {
          body {
            table {
              tr {
                td {
                  attributes["valign"] = "top"
                  // The count is drawn in the bar colour at 1.5 times the table font size, across
                  // the full panel width.
                  style = "text-align: center;" +
                          "color: ${ColorUtil.toHex(HistogramSettings.BAR_FILL_COLOR)};" +
                          "width: ${maxWidthPanel}px;" +
                          "margin: 0; padding: 0; border-collapse: collapse; font-size: ${tableFont.size * 1.5}px"
                  +numberOfUnique
                }
              }
              tr {
                td {
                  attributes["valign"] = "top"
                  style = "text-align: center;" +
                          HtmlSettings.colorGray +
                          "width: ${maxWidthPanel}px;" +
                          "margin: 0; padding: 0; border-collapse: collapse"
                  +DSTableBundle.message("ds.table.visualisation.unique")
                }
              }
            }
          }
        }
      }

      private fun percentageHtml(rows: Map<@NlsSafe String, List<@NlsSafe Any>>): @NlsSafe String {
        // The other-values row is hidden when the first value of "__pydev_table_other__" is "-1"
        // or "0". If the key is missing, the row is shown.
        val showOther = !(rows["__pydev_table_other__"]?.first() == "-1" || rows["__pydev_table_other__"]?.first() == "0")
        // Reserves a right-hand column as wide as "99.9%" in the table font. Names are shortened
        // to the space that is left.
        val maxPercentageWidth = getFontMetrics(tableFont).stringWidth("99.9%")
        return createHTML().html {
          body {
            table {
              rows.entries.forEachIndexed { i, entry ->
                val valueName = entry.key
                val valuePercentage = entry.value

                var color = "color: ${ColorUtil.toHex(HistogramSettings.TOOLTIP_FOREGROUND)};"
                var valueText = valueName

                // The last entry holds the share of all remaining values
                if (i == rows.size - 1) {
                  // The last row follows the map's iteration order and is replaced by the
                  // localised other label in gray, or dropped when showOther is false.
                  if (!showOther) return@forEachIndexed
                  color = HtmlSettings.colorGray
                  valueText = DSTableBundle.message("ds.table.visualisation.other")
                }
                val shortenValue = makeShortenedText(valueText, maxWidthPanel - maxPercentageWidth - ellipsisWidthFontIde, fontIde)
                tr {
                  td {
                    attributes["valign"] = "top"
                    style = "text-align: left;" +
                            color +
                            "width: ${maxWidthPanel - maxPercentageWidth}px; font-family: ${fontIde.name};" +
                            "margin: 0; padding: 0; border-collapse: collapse;" +
                            "font-size: ${fontIde.size};"
                    +shortenValue
                  }
                  td {
                    attributes["valign"] = "top"
                    style = "text-align: right;" +
                            "color: ${ColorUtil.toHex(HistogramSettings.TOOLTIP_FOREGROUND)};" +
                            "width: ${maxPercentageWidth}px; font-family: ${tableFont.name};" +
                            "margin: 0; padding: 0; border-collapse: collapse;" +
                            "font-size: ${tableFont.size};"
                    +"${valuePercentage.first()}%"
                  }
                }
              }
            }
          }
        }
      }

      private fun TABLE.composeStatisticsTableHtml(columnStatistics: List<DescriptionStatisticsValue>) {
        val fontIde = JBFont.label()

        // The value column is the widest value capped at maxWidthStatisticsValues, plus an
        // ellipsis width. Names get the rest of maxWidthPanel. With a 177 px panel, a widest value
        // of 60 px and an 8 px ellipsis, values get 68 px and names get 109 px.
        var maxStatValueWidth = minOf(maxWidthStatisticsValues, computeMaxStatValueWidth(columnStatistics))
        val ellipsisWidthForValues = getFontMetrics(tableFont).stringWidth("…")
        maxStatValueWidth += ellipsisWidthForValues

        val curMaxWidthStatNames = maxWidthPanel - maxStatValueWidth

        for ((statisticsName, statisticsValue) in columnStatistics) {
          val shortenName = makeShortenedText(statisticsName, curMaxWidthStatNames, fontIde)
          // Values are shortened to the column width minus the ellipsis, so a trimmed value plus
          // its ellipsis still fits.
          val shortenValue = makeShortenedText(statisticsValue, maxStatValueWidth - ellipsisWidthForValues, tableFont)
          tr {
            td {
              attributes["valign"] = "top"
              style = "text-align: left;" +
                      HtmlSettings.colorGray +
                      "width: ${curMaxWidthStatNames + ellipsisWidthFontIde}px;" +
                      "margin: 0; padding: 0; border-collapse: collapse;"
              +shortenName
            }
            td {
              style = "text-align: right; font-family: ${tableFont.name};" +
                      "width: ${maxStatValueWidth}px;" +
                      "margin: 0; padding: 0; border-collapse: collapse;" +
                      "font-size: ${tableFont.size};"
              // A missing-values count is shown in red unless it is exactly "0".
              if (statisticsName == StatisticsTooltipFields.missing && statisticsValue != "0") {
                style += HtmlSettings.colorRed
              }
              +shortenValue
            }
          }

        }
      }

      private fun makeShortenedText(@Nls text: String, maxTextWidth: Int, font: Font): String {
        // Text width is measured with the metrics of the given font, so names and values are
        // trimmed against the font they are drawn in.
        return UiUtils.shortenTextWithEllipsis(text, 1, 0, 1.0f, maxTextWidth,
                                               { getFontMetrics(font).stringWidth(it) }, true)
      }

      private fun makeGeomText(labelXCoord: Double, labelText: String, fontSize: Int, hjust: String): geomText {
        // Labels hang just below the bars, aligned to their top, in gray and in the table font
        // family.
        return geomText(x = labelXCoord,
                        y = -0.05,
                        label = labelText,
                        color = DSGridHelper.TooltipColors.GRAY,
                        size = fontSize,
                        family = tableFont.family,
                        hjust = hjust,
                        vjust = "top")
      }

      private fun computeMaxStatValueWidth(columnStatistics: List<DescriptionStatisticsValue>): Int {
        // Starts at -1, so an empty list gives -1. The caller's minOf keeps that value and then
        // adds the ellipsis width.
        var maxWidth = -1
        for ((_, statValue) in columnStatistics) {
          val curValueWidth = getFontMetrics(tableFont).stringWidth(statValue)
          if (curValueWidth > maxWidth) {
            maxWidth = curValueWidth
          }
        }
        return maxWidth
      }

      override fun updateUI() {
        super.updateUI()
        // The panel is rebuilt after a look-and-feel change only when both cached HTML strings
        // exist, and setMode then rebuilds it for the current mode.
        if (compactStatisticsPanel == null || detailedStatisticsPanel == null) return
        setMode(statisticsPanelMode)
      }
    }
  }
}
