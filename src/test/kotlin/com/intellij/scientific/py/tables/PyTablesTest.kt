package com.intellij.scientific.py.tables

import com.intellij.openapi.project.Project
import com.intellij.scientific.py.tables.commands.DSFrameAccessorCommandExecutor
import com.intellij.scientific.tables.DataId
import com.intellij.scientific.tables.api.DSTableDataProvider
import com.intellij.scientific.tables.api.DSTableDataType
import com.jetbrains.python.debugger.PythonProcessFrameAccessor
import org.junit.jupiter.api.Test
import java.nio.file.Files

class PyTablesTest {
  companion object {
    val project = Project.open(Files.createTempDirectory("tables"))
    val accessor = PythonProcessFrameAccessor(project).apply {
      evaluate("""
import numpy as np
import pandas as pd
df = pd.DataFrame({'a': [1, 2, None, 4], 'b': ['x', 'y', 'x', 'x']})
s = pd.Series([1.5, 2.5, 3.5], name='s')
arr = np.arange(6).reshape(3, 2)
class EagerTensor:
    def __init__(self, a): self._a = np.asarray(a)
    def numpy(self): return self._a
t = EagerTensor([[1.0, 2.0], [3.0, 4.0]])
""".trimIndent(), true, false)
    }
  }

  @Test
  fun explore() {
    val executor = DSFrameAccessorCommandExecutor(accessor)
    for ((type, name) in listOf(DSTableDataType.PANDAS_DATA_FRAME to "df", DSTableDataType.PANDAS_SERIES to "s", DSTableDataType.NUMPY_ARRAY to "arr", DSTableDataType.EAGER_TENSOR to "t")) {
      val provider = DSTableDataProvider.getInstance(project, type)!!
      val info = provider.getTableInfo(executor, name, accessor.evaluate(name, false, false).value!!)
      println("$type rows=${info.rows} idx=${info.indexColumnWidth} names=${info.columnNames} types=${info.columnTypes} dim=${info.dim} ${info.tableType} ${info.documentationUrl}")
      val data = provider.dataFrameGetData(executor, DataId(), name, "%.2f", 0, 2)
      println("  ${data.columnNames} ${data.cols} ${data.indexColumnWidth}")
      info.dataStatistics?.request(); info.dataVisualization?.request()
      println("  ${info.dataStatistics?.tableStatisticsData}")
      println("  ${info.dataVisualization?.tableVisualizationData}")
    }
  }
}
