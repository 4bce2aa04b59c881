// Stand-in for the host IDE's statistics header of the database grid: one statistics panel a table column, laid
// out under the columns, each showing the statistics of the mode the header is set to.
package com.intellij.database.run.ui.table.statisticsPanel

import java.awt.BorderLayout
import java.awt.Dimension
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.event.ChangeEvent
import javax.swing.event.ListSelectionEvent
import javax.swing.event.TableColumnModelEvent
import javax.swing.event.TableColumnModelListener
import javax.swing.table.TableColumn
import javax.swing.table.TableColumnModel

enum class StatisticsPanelMode { OFF, COMPACT, DETAILED }

abstract class StatisticsTableHeader : JPanel(BorderLayout()) {
  var table: JTable? = null
    private set
  var position: Int = DEFAULT_POSITION
  var columnsController: StatisticsColumnsControllerPanel? = null
    private set

  /** Setting the mode sets it on every column panel. */
  var statisticsPanelMode: StatisticsPanelMode = StatisticsPanelMode.OFF
    set(value) {
      field = value
      columnsController?.columns?.forEach { it.setMode(value) }
    }

  fun installTable(table: JTable?) {
    columnsController?.let {
      this.table?.columnModel?.removeColumnModelListener(it)
      remove(it)
    }
    this.table = table ?: return
    // Columns keep their widths, wider than the view if need be, so each shows its statistics whole.
    table.autoResizeMode = JTable.AUTO_RESIZE_OFF
    columnsController = createColumnsController().also { add(it, BorderLayout.CENTER) }
    revalidate()
  }

  abstract fun createColumnsController(): StatisticsColumnsControllerPanel

  abstract class StatisticsColumnsControllerPanel(val table: JTable) : JPanel(null), TableColumnModelListener {
    val tableColumnModel: TableColumnModel get() = table.columnModel
    val columns = mutableListOf<StatisticsPanel>()
    var myPreferredSize = Dimension()

    fun computeRowMaxHeight(): Int = table.rowHeight
    open fun computeHeightDelta(): Int = 0
    open fun computeMaxStatisticsNumberDetailedCase(): Int = 0
    abstract fun createColumn(columnView: Int): StatisticsPanel

    fun computeMyPreferredSize() = Dimension(columns.sumOf { it.myWidth }, (columns.maxOfOrNull { it.myHeight } ?: 0) + computeHeightDelta())

    /** Places the column panels side by side, each as wide as its column. */
    fun placeComponents() {
      var x = 0
      for (column in columns) {
        column.setBounds(x, 0, column.myWidth, myPreferredSize.height)
        x += column.myWidth
      }
    }

    override fun getPreferredSize(): Dimension = myPreferredSize
    override fun columnAdded(e: TableColumnModelEvent) { createColumn(e.toIndex) }
    override fun columnRemoved(e: TableColumnModelEvent) = remove(columns.removeAt(e.fromIndex))
    override fun columnMoved(e: TableColumnModelEvent) {}
    override fun columnMarginChanged(e: ChangeEvent) = placeComponents()
    override fun columnSelectionChanged(e: ListSelectionEvent) {}

    open inner class StatisticsPanel(val tc: TableColumn) : JPanel(BorderLayout()), PropertyChangeListener {
      var myWidth = 0
      var myHeight = 0
      var panel: JPanel? = null
      val offStatisticsPanel = JPanel()
      /** The HTML of each mode, once built. */
      var compactStatisticsPanel: String? = null
      var detailedStatisticsPanel: String? = null

      open fun setMode(newMode: StatisticsPanelMode) {}
      open fun createCompactStatistics(): String? = null
      open fun createDetailedStatistics(): String? = null

      fun resetPanel(newPanel: JPanel) {
        panel?.let { remove(it) }
        panel = newPanel
        add(newPanel, BorderLayout.CENTER)
        tc.minWidth = preferredSize.width
        updateHeight()
        revalidate()
      }

      fun updateHeight() {
        myPreferredSize = computeMyPreferredSize()
        placeComponents()
      }

      override fun propertyChange(evt: PropertyChangeEvent) {
        if (evt.propertyName == "width") {
          myWidth = tc.width
          updateHeight()
        }
      }
    }
  }

  companion object {
    const val DEFAULT_POSITION = 0
  }
}
