// Stand-in for the host IDE's data viewer table: a Swing table of a chunk's cells.
package com.jetbrains.python.debugger.array

import com.jetbrains.python.debugger.ArrayChunk
import javax.swing.JScrollPane
import javax.swing.JTable
import javax.swing.table.DefaultTableModel

abstract class AbstractDataViewTable {
  val table = JTable()
  private val scrollPane = JScrollPane(table)

  fun getScrollPane() = scrollPane
  fun setChunk(chunk: ArrayChunk) { table.model = DefaultTableModel(chunk.data, arrayOfNulls<Any>(chunk.data.firstOrNull()?.size ?: 0)) }
}
