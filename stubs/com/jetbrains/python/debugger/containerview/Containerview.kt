// Stand-in for the host IDE's data viewer: base panel, settings, coloring toggle, and the strategy reading a value's cells.
package com.jetbrains.python.debugger.containerview

import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.project.Project
import com.jetbrains.python.debugger.ArrayChunk
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.array.AbstractDataViewTable
import java.awt.BorderLayout
import javax.swing.JLabel
import javax.swing.JPanel

/** Shows a value's cells; a value that can't be read leaves its error below the table. */
abstract class PyDataViewerPanel(@JvmField val project: Project, @JvmField val frameAccessor: PyFrameAccessor) : JPanel(BorderLayout()), Disposable {
  @JvmField val tablePanel = JPanel(BorderLayout())
  @JvmField val errorLabel = JLabel()
  @JvmField var table: AbstractDataViewTable? = null
  @JvmField var debugValue: PyDebugValue? = null
  @JvmField var modifiedVarName: String? = null

  init {
    add(tablePanel, BorderLayout.CENTER)
    add(errorLabel, BorderLayout.PAGE_END)
  }

  fun getTable() = table
  fun getDebugValue() = debugValue

  open fun apply(debugValue: PyDebugValue, modifier: Boolean) {
    val strategy = DataViewStrategy()
    errorLabel.text = runCatching {
      doStrategyInitExecution(frameAccessor, strategy)
      updateUI(strategy.getChunk(frameAccessor, debugValue), debugValue, strategy, modifier)
    }.exceptionOrNull()?.message
  }

  open fun updateUI(chunk: ArrayChunk, originalDebugValue: PyDebugValue, strategy: DataViewStrategy, modifier: Boolean) {
    debugValue = originalDebugValue
    getOrCreateMainTable().setChunk(chunk)
  }

  fun updateTabNameAndSliceField(chunk: ArrayChunk, value: PyDebugValue, modifier: Boolean) { name = value.name }
  abstract fun getOrCreateMainTable(): AbstractDataViewTable
  abstract fun doStrategyInitExecution(frameAccessor: PyFrameAccessor, strategy: DataViewStrategy)
  abstract fun closeEditorTabs()
  override fun dispose() = closeEditorTabs()

  companion object {
    init {
      ActionManager.getInstance().registerAction("ToggleDataViewColoring", object : ToggleAction("Coloring") {
        override fun isSelected(e: AnActionEvent) = PyDataView.isColoringEnabled(null)
        override fun setSelected(e: AnActionEvent, state: Boolean) = PropertiesComponent.getInstance().setValue(PyDataView.COLORING, state, true)
      })
    }
  }
}

object PyDataView {
  const val COLORING = "python.debugger.dataview.coloring"
  @JvmStatic fun isColoringEnabled(project: Project?) = PropertiesComponent.getInstance().getBoolean(COLORING, true)
  /**
   * Always true here, whatever the project; the IDE's data view reads this from a user setting.
   */
  @JvmStatic fun isAutoResizeEnabled(project: Project?) = true
}

/** Reads a value's cells, row by row, through numpy in the debugged process. */
class DataViewStrategy {
  fun getInitExecuteString(): String? = "import json as __json, numpy as __np"

  /**
   * Reads every cell in one evaluation, with no row or column range and a null format; the IDE's
   * viewer asks for a block of rows and columns at a time.
   */
  fun getChunk(frameAccessor: PyFrameAccessor, value: PyDebugValue): ArrayChunk {
    val expression = value.evaluationExpression
    val json = frameAccessor.evaluate("__json.dumps([list(map(str, r)) for r in __np.asarray($expression).reshape(len($expression), -1)])", false, false).value
    return ArrayChunk(ObjectMapper().readValue(json, Array<Array<String>>::class.java), null)
  }
}
