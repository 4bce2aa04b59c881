// Stand-in for the host IDE's result table of the database grid: a JTable with the statistics header above its column header.
package com.intellij.database.run.ui.table

import com.intellij.database.run.ui.table.statisticsPanel.StatisticsTableHeader
import javax.swing.Box
import javax.swing.JScrollPane
import javax.swing.JTable

class LocalFilterState {
  var isEnabled = false
}

class TableResultView : JTable() {
  val localFilterState: LocalFilterState? = LocalFilterState()
  var statisticsHeader: StatisticsTableHeader? = null
    set(value) {
      field = value
      configureEnclosingScrollPane()
    }

  override fun configureEnclosingScrollPane() {
    super.configureEnclosingScrollPane()
    val header = statisticsHeader ?: return
    (parent?.parent as? JScrollPane)?.setColumnHeaderView(Box.createVerticalBox().apply { add(header); add(tableHeader) })
  }
}
