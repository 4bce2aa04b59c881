/*
 * Runs table providers, command code, the command executor and the parsers against values in one
 * Python process that all tests share through the companion object. Each provider is picked by
 * DSTableDataType and turns a name plus its evaluated value into a DSDataFrameInfo, or into rows
 * sliced by start and end. Code providers turn command objects into Python code, the executor runs
 * that code and returns text, and parseDataFrameInfo and parseTableHtmlToData turn the text into
 * column lists. The UI tests build grids through PyDataViewTableFactoryImpl and check the toolbars
 * and the statistics header. Tests only read the shared globals: sorting builds new expressions
 * and never reassigns a value.
 */
package com.intellij.scientific.py.tables

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.bigdatatools.visualization.charts.core.ChartPage
import com.intellij.database.datagrid.DataGrid
import com.intellij.database.datagrid.GridToolbar
import com.intellij.database.run.ui.table.statisticsPanel.StatisticsPanelMode
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.scientific.py.tables.api.PyDataViewTableFactoryImpl
import com.intellij.scientific.py.tables.api.PyDevdID
import com.intellij.scientific.py.tables.api.PythonTableCommandCodeProvider
import com.intellij.scientific.py.tables.api.PythonTableCommandCodeProviderWithAdditionalData
import com.intellij.scientific.py.tables.commands.DSFrameAccessorCommandExecutor
import com.intellij.scientific.py.tables.commands.parseDataFrameInfo
import com.intellij.scientific.py.tables.commands.parseTableHtmlToData
import com.intellij.scientific.py.tables.output.textHtml
import com.intellij.scientific.py.tables.output.textPlain
import com.intellij.scientific.py.tables.panel.statistics.HtmlSettings
import com.intellij.scientific.py.tables.panel.statistics.PyStatisticsTableHeader
import com.intellij.scientific.py.tables.providers.PyPolarsBaseProvider
import com.intellij.scientific.py.tables.providers.setSeriesDimensions
import com.intellij.scientific.tables.DSTableDataException
import com.intellij.scientific.tables.DataId
import com.intellij.scientific.tables.api.DSDataFrameInfo
import com.intellij.scientific.tables.api.DSSessionListener
import com.intellij.scientific.tables.api.DSTableDataProvider
import com.intellij.scientific.tables.api.DSTableDataType
import com.intellij.scientific.tables.api.DescribeTableCommand
import com.intellij.scientific.tables.api.InfoTableCommand
import com.intellij.scientific.tables.api.SliceTableCommand
import com.intellij.scientific.tables.api.StatisticsTooltipFields
import com.intellij.scientific.tables.api.VisualizationDataTableCommand
import com.intellij.scientific.tables.editor.DSTableFileEditor
import com.intellij.scientific.tables.panel.DSTableWithStatistics
import com.intellij.scientific.tables.panel.DS_TABLE_DATA_KEY
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PythonProcessFrameAccessor
import com.jetbrains.python.debugger.pydev.tables.PyNumericContainerPopupCustomizer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files
import javax.swing.JLabel
import javax.swing.RowSorter.SortKey
import javax.swing.SortOrder.ASCENDING
import javax.swing.SortOrder.DESCENDING
import javax.swing.SwingUtilities

/** Runs the table commands and providers on live values of one Python process, with Debian's pandas and numpy. */
class PyTablesTest {
  /**
   * Created once for the class and shared by every test, so no test may reassign these Python
   * globals.
   */
  companion object {
    val project = Project.open(Files.createTempDirectory("tables"))
    val accessor = PythonProcessFrameAccessor(project).apply {
      // The None in df's n column makes pandas store n as float64 with one missing value. stock
      // has a two-level index, and EagerTensor imitates a tensor only through its numpy method.
      evaluate("""
        import numpy as np
        import pandas as pd
        df = pd.DataFrame({'n': [1, 2, 2, 3, 5, 8, None], 'id': list('abcdefg'), 'c': list('xxyzwxv')})
        s = pd.Series([3.5, 1.5, 2.5], name='s')
        stock = pd.DataFrame({'store': ['s1', 's1', 's2'], 'item': ['pen', 'ink', 'pen'], 'n': [4, 9, 1]}).set_index(['store', 'item'])
        arr = np.array([[3, 1], [1, 2], [2, 0]])
        class EagerTensor:
            def __init__(self, a): self.a = np.asarray(a)
            def numpy(self): return self.a
        t = EagerTensor([[1.0, 2.0], [3.0, 4.0]])
      """.trimIndent(), true, false)
    }
    internal val executor = DSFrameAccessorCommandExecutor(accessor)

    fun provider(type: DSTableDataType) = DSTableDataProvider.getInstance(project, type)!!
    /**
     * The name is evaluated first, so the provider gets both the name and the value string of the
     * debug value.
     */
    fun info(type: DSTableDataType, name: String): DSDataFrameInfo =
      provider(type).getTableInfo(executor, name, accessor.evaluate(name, false, false).value!!)
  }

  @Test
  fun tableInfoAndRowsOfLiveValues() {
    val series = info(DSTableDataType.PANDAS_SERIES, "s")
    // The series reports 3 rows with an index column of width 1. Its dim is taken from the pandas
    // footer, not from a "rows × columns" text.
    assertEquals(listOf(3, 1, listOf("s"), listOf("float64"), "Length: 3, dtype: float64", DSTableDataType.PANDAS_SERIES),
                 listOf(series.rows, series.indexColumnWidth, series.columnNames, series.columnTypes, series.dim, series.tableType))
    val array = info(DSTableDataType.NUMPY_ARRAY, "arr")
    // numpy columns take their positions, "0" and "1", as names.
    assertEquals(listOf(listOf("0", "1"), listOf("int64", "int64"), "3 rows × 2 columns"), listOf(array.columnNames, array.columnTypes, array.dim))
    val tensor = info(DSTableDataType.EAGER_TENSOR, "t")
    assertEquals(listOf(2, listOf("float64", "float64"), DSTableDataType.EAGER_TENSOR), listOf(tensor.rows, tensor.columnTypes, tensor.tableType))
    val frame = info(DSTableDataType.PANDAS_DATA_FRAME, "df")
    assertEquals(listOf(listOf("n", "id", "c"), listOf("float64", "object", "object"), "7 rows × 3 columns"),
                 listOf(frame.columnNames, frame.columnTypes, frame.dim))

    // Arguments 1 and 3 give rows 1 and 2, so the end is exclusive. The index comes first as a
    // column with an empty name, and n shows "2.0" because it is float64.
    val rows = provider(DSTableDataType.PANDAS_DATA_FRAME).dataFrameGetData(executor, DataId(), "df", null, 1, 3)
    assertEquals(listOf("", "n", "id", "c"), rows.columnNames)
    assertEquals(listOf(listOf("1", "2"), listOf("2.0", "2.0"), listOf("b", "c"), listOf("x", "y")), rows.cols)
    // Both levels of the MultiIndex become leading columns of their own, ahead of n.
    assertEquals(listOf(listOf("s1", "s1", "s2"), listOf("pen", "ink", "pen"), listOf("4", "9", "1")),
                 provider(DSTableDataType.PANDAS_DATA_FRAME).dataFrameGetData(executor, DataId(), "stock", null, 0, 3).cols)
    // "%.0f" turns 1.0 and 3.0 into "1" and "3". The first column is the index, 0 and 1.
    assertEquals(listOf(listOf("0", "1"), listOf("1", "3")), provider(DSTableDataType.EAGER_TENSOR).dataFrameGetData(executor, DataId(), "t", "%.0f", 0, 2).cols!!.take(2))
  }

  @Test
  fun commandCodeOnTheHelperOfItsId() {
    val base = PythonTableCommandCodeProvider(PyDevdID.PANDAS)
    // "Series" is passed because df['c'] is a series. Its 7 rows and single column name come from
    // the info output.
    val info = parseDataFrameInfo(executor.executeCommand(base.getCommandCode(InfoTableCommand("df['c']"))), "Series")
    assertEquals(listOf(7, listOf("c")), listOf(info.rows, info.columnNames))
    // Slicing from 2 to 3 returns only row 2: index "2" with value 2.5.
    val slice = parseTableHtmlToData(DataId(), executor.executeCommand(base.getCommandCode(SliceTableCommand("s", null, 2, 3))))
    assertEquals(listOf(listOf("2"), listOf("2.5")), slice.cols)
    // The base provider supports only info and slice commands. Describe and visualization throw
    // NotImplementedError.
    assertThrows(NotImplementedError::class.java) { base.getCommandCode(DescribeTableCommand("s")) }
    assertThrows(NotImplementedError::class.java) { base.getCommandCode(VisualizationDataTableCommand("s")) }

    // This provider adds describe, which returns HTML with a mean row, and visualization data.
    val additional = PythonTableCommandCodeProviderWithAdditionalData(PyDevdID.PANDAS)
    assertTrue(executor.executeCommand(additional.getCommandCode(DescribeTableCommand("s"))).contains("<th>mean</th>"))
    val visualization = executor.executeCommand(additional.getCommandCode(VisualizationDataTableCommand("s")))
    // The visualization output is JSON up to the "__pydev_val__" marker, and its first chart is a
    // histogram.
    assertEquals("histogram", ObjectMapper().readTree(visualization.substringBefore("__pydev_val__"))[0]["type"].asText())
  }

  @Test
  fun executorSendsCommandsAndTellsItsListeners() {
    // This overload takes the code provider as an argument. "%.3f" formats 3.5 as "3.500".
    val html = executor.executeCommand(SliceTableCommand("s", "%.3f", 0, 1), PythonTableCommandCodeProvider(PyDevdID.PANDAS))
    assertEquals(listOf(listOf("0"), listOf("3.500")), parseTableHtmlToData(DataId(), html).cols)
    assertTrue(executor.executeCommand(InfoTableCommand("arr"), PythonTableCommandCodeProvider(PyDevdID.NUMPY)).startsWith("<class 'numpy.ndarray'>"))
    // Python errors come back as DSTableDataException, with a message of the form "Type: text".
    val error = assertThrows(DSTableDataException::class.java) { executor.executeCommand(InfoTableCommand("no_such_value"), PythonTableCommandCodeProvider(PyDevdID.PANDAS)) }
    assertEquals("NameError: name 'no_such_value' is not defined", error.message)

    // A separate accessor is used so that stopping it leaves the shared process running. The
    // listener records frameChanged before sessionStopped.
    val session = PythonProcessFrameAccessor(project)
    val events = mutableListOf<String>()
    DSFrameAccessorCommandExecutor(session).addSessionListener(object : DSSessionListener {
      override fun frameChanged() { events += "frame" }
      override fun sessionStopped() { events += "stopped" }
    })
    session.fireFrameChanged()
    session.stop()
    assertEquals(listOf("frame", "stopped"), events)
  }

  @Test
  fun sortCommands() {
    val keys = listOf(SortKey(2, ASCENDING), SortKey(0, DESCENDING))
    // For numpy and tensors the keys are passed unchanged as column indices, with True for
    // ASCENDING and False for DESCENDING.
    assertEquals("{'data': arr, 'sort_keys': ([2, 0], [True, False])}", provider(DSTableDataType.NUMPY_ARRAY).getSortingCommand("arr", keys, emptyList(), 1))
    assertEquals("{'data': t, 'sort_keys': ([1], [False])}", provider(DSTableDataType.EAGER_TENSOR).getSortingCommand("t", listOf(SortKey(1, DESCENDING)), emptyList(), 1))
    // The dict sorts arr by column 1 in descending order. Column 1 holds 1, 2, 0, so the row order
    // becomes 1, 0, 2, and column "0" reads 1, 3, 2. cols[0] is the index.
    val sorted = executor.executeCommand(SliceTableCommand("{'data': arr, 'sort_keys': ([1], [False])}", null, 0, 3), PythonTableCommandCodeProvider(PyDevdID.NUMPY))
    assertEquals(listOf("1", "3", "2"), parseTableHtmlToData(DataId(), sorted).cols!![1])

    val frames = provider(DSTableDataType.PANDAS_DATA_FRAME)
    // The last argument is the number of index columns. A key below it sorts the index, with a
    // scalar flag for one level and a level list for several. Any other key is shifted down by
    // that number, so key 3 becomes columns[2] and key 1 becomes columns[0].
    assertEquals("df.sort_index(ascending=False)", frames.getSortingCommand("df", listOf(SortKey(0, DESCENDING)), listOf("n"), 1))
    assertEquals("df.sort_index(level=[0,1], ascending=[True,False])", frames.getSortingCommand("df", listOf(SortKey(0, ASCENDING), SortKey(1, DESCENDING)), listOf("n"), 2))
    assertEquals("df.sort_values(by=[df.columns[2],df.columns[0]], ascending=[True,False])", frames.getSortingCommand("df", listOf(SortKey(3, ASCENDING), SortKey(1, DESCENDING)), listOf("n", "id", "c"), 1))
    assertEquals("s.sort_values(ascending=[True])", provider(DSTableDataType.PANDAS_SERIES).getSortingCommand("s", listOf(SortKey(1, ASCENDING)), listOf("s"), 1))
    // pandas accepts a one-element ascending list for a series; the sorted values are 1.5, 2.5,
    // 3.5.
    assertEquals("1.5 2.5 3.5", accessor.evaluate("' '.join(map(str, s.sort_values(ascending=[True])))", false, false).value)

    // With no index columns, key 1 maps to "it's" and key 0 to "a\b". Quotes are escaped and
    // backslashes doubled inside the single-quoted names.
    assertEquals("pf.sort(['it\\'s','a\\\\b'], descending=[True,False])",
                 provider(DSTableDataType.POLARS_DATA_FRAME).getSortingCommand("pf", listOf(SortKey(1, DESCENDING), SortKey(0, ASCENDING)), listOf("a\\b", "it's"), 0))
    val polarsSeries = provider(DSTableDataType.POLARS_SERIES)
    assertEquals("ps.sort(descending=True)", polarsSeries.getSortingCommand("ps", listOf(SortKey(0, DESCENDING)), listOf("ps"), 0))
    // A polars series needs exactly one sort key. Two keys or none throw IllegalArgumentException.
    assertThrows(IllegalArgumentException::class.java) { polarsSeries.getSortingCommand("ps", keys, listOf("ps"), 0) }
    assertThrows(IllegalArgumentException::class.java) { polarsSeries.getSortingCommand("ps", emptyList(), listOf("ps"), 0) }
  }

  /**
   * Polars HTML has the shape in a small tag with underscore digit grouping, a dtype row inside
   * thead, and strings quoted as &quot;.
   */
  private val polarsFrame = """<div><small>shape: (1_000, 2)</small><table border="1" class="dataframe"><thead><tr><th>name</th><th>v</th></tr>
    <tr><td>str</td><td>i64</td></tr></thead><tbody><tr><td>&quot;a&quot;</td><td>1</td></tr><tr><td>&quot;b&quot;</td><td>null</td></tr></tbody></table></div>"""

  @Test
  fun polarsTablesFromTheirHtml() {
    val frame = PyPolarsBaseProvider.extractFrameInfo(polarsFrame)!!
    // The shape "1_000, 2" is shown with comma grouping as "1,000 rows × 2 columns".
    assertEquals(listOf(2, listOf("name", "v"), "1,000 rows × 2 columns", DSTableDataType.POLARS_DATA_FRAME),
                 listOf(frame.rows, frame.columnNames, frame.dim, frame.tableType))
    // A one-element shape makes the value a series, and a missing shape makes extraction return
    // null.
    val series = PyPolarsBaseProvider.extractFrameInfo(polarsFrame.replace("(1_000, 2)", "(5,)"))!!
    assertEquals(listOf("5 rows × 1 columns", DSTableDataType.POLARS_SERIES), listOf(series.dim, series.tableType))
    assertNull(PyPolarsBaseProvider.extractFrameInfo(polarsFrame.replace("shape: (1_000, 2)", "")))

    val provider = provider(DSTableDataType.POLARS_DATA_FRAME)
    // The dtype row is not part of the data. Cell text keeps its unescaped quotes and the literal
    // null.
    assertEquals(listOf(listOf("\"a\"", "\"b\""), listOf("1", "null")), provider.parseTextToTableData(DataId(), polarsFrame).cols)
    val describe = """<table class="dataframe"><thead><tr><th>statistic</th><th>name</th><th>v</th></tr></thead><tbody>
      <tr><td>&quot;count&quot;</td><td>2.0</td><td>3.0</td></tr><tr><td>&quot;null_count&quot;</td><td>0.0</td><td>7.0</td></tr>
      <tr><td>&quot;mean&quot;</td><td>null</td><td>2.5</td></tr><tr><td>&quot;min&quot;</td><td>&quot;a&quot;</td><td>1.0</td></tr></tbody></table>"""
    // Rows named count, null_count, mean and min map to Count, Missing, Mean and Min, and Missing
    // comes first. Null cells are dropped, which is why name has no Mean. Whole floats lose their
    // ".0", so 2.0 becomes 2, while 2.5 stays 2.5.
    val statistics = (provider as PyPolarsBaseProvider).parseDescribeCommandResult(10, describe)!!.map { it.columnStatistics.map { s -> "${s.statisticsName}=${s.statisticsValue}" } }
    assertEquals(listOf(listOf("Missing=0", "Count=2", "Min=a"), listOf("Missing=7", "Count=3", "Mean=2.5", "Min=1")), statistics)
    assertNull(provider.parseDescribeCommandResult(10, " "))
  }

  @Test
  fun pandasDescribeStatisticsWithNulls() {
    // request fills tableStatisticsData. The index column gets no statistics. n has six values, 1,
    // 2, 2, 3, 5 and 8, so its mean is 21/6 = 3.5 and its median is (2+3)/2 = 2.5. Object columns
    // get unique, top and frequency instead, and x appears 3 times in c.
    val statistics = info(DSTableDataType.PANDAS_DATA_FRAME, "df").dataStatistics!!.apply { request() }.tableStatisticsData!!
      .map { it.columnStatistics.map { s -> "${s.statisticsName}=${s.statisticsValue}" } }
    assertEquals(listOf(emptyList(),
                        listOf("Missing=1", "Count=6", "Mean=3.5", "Std. deviation=2.58844", "Min=1", "25%=2", "Median=2.5", "75%=4.5", "Max=8"),
                        listOf("Missing=0", "Count=7", "Unique=7", "Top=a", "Frequency=1"),
                        listOf("Missing=0", "Count=7", "Unique=5", "Top=x", "Frequency=3")), statistics)
  }

  @Test
  fun seriesDimensionsText() {
    // dim starts empty, and each case overwrites it.
    val info = DSDataFrameInfo(5, 1, listOf("a"), listOf("int64"), "", null, null)
    // A footer with Length is kept from "Length" onward. A footer without one gets Length from
    // info's 5 rows, and empty output yields just "Length: 5".
    for ((output, dim) in listOf("0 1\nName: a, Length: 5, dtype: int64\n" to "Length: 5, dtype: int64", "0 1\nName: a, dtype: int64" to "Length: 5, dtype: int64",
                                 "0 1\ndtype: int64\n\n" to "Length: 5, dtype: int64", "" to "Length: 5")) {
      setSeriesDimensions(output, info)
      assertEquals(dim, info.dim)
    }
  }

  @Test
  fun numericValueAsATable() {
    val customizer = PyNumericContainerPopupCustomizer.EP_NAME.extensionList.single()
    val frame = accessor.evaluate("df", false, false)
    // It returns false under the default platform prefix. With the prefix set it opens a table
    // editor for the value.
    assertFalse(customizer.showFullValuePopup(accessor, frame))
    System.setProperty("idea.platform.prefix", "DataSpell")
    try {
      assertTrue(customizer.showFullValuePopup(accessor, frame))
      val manager = FileEditorManager.getInstance(project)
      val editor = manager.getEditors(manager.selectedFile!!).single() as DSTableFileEditor
      assertEquals(listOf("df", 7), listOf(editor.getName(), editor.table.grid.getResultView().rowCount))
      // A dict is not a tabular value, so the call throws.
      assertThrows(DSTableDataException::class.java) { customizer.showFullValuePopup(accessor, accessor.evaluate("{'a': 1}", false, false)) }
    }
    finally {
      // Cleared in finally so that later tests see the default platform.
      System.clearProperty("idea.platform.prefix")
    }
  }

  @Test
  fun notebookOutputFields() {
    val output = ObjectMapper().readTree("""{"text/html": ["<b>", "x</b>"], "text/plain": "x"}""") as ObjectNode
    // A text/html array is joined into one string, and a missing key gives null.
    assertEquals(listOf("<b>x</b>", "x"), listOf(output.textHtml, output.textPlain))
    assertNull((ObjectMapper().readTree("{}") as ObjectNode).textHtml)
  }

  /**
   * The other arguments of the factory are passed as null. onGrid receives the grid once it has
   * been created.
   */
  private fun createTable(name: String, right: DefaultActionGroup? = null, onGrid: (DataGrid) -> Unit = {}) =
    PyDataViewTableFactoryImpl.createTable(project, accessor.evaluate(name, false, false), null, null, additionalActionGroupRight = right, onGridCreated = onGrid)

  @Test
  fun tableComponentWithHeaderToolbars() {
    val action = object : AnAction("Export") { override fun actionPerformed(e: AnActionEvent) {} }
    var created: DataGrid? = null
    val panel = createTable("s", DefaultActionGroup(action)) { created = it }
    val grid = panel.getComponent(0) as DataGrid
    assertSame(grid, created)
    // The header panel's first child holds the toolbars: the default group first, then the right
    // group with the given action.
    val toolbars = (grid.headerPanel.getComponent(0) as javax.swing.JPanel).components.map { (it as GridToolbar).actionGroup }
    assertEquals(listOf("DS.Console.EditorTableResult.Group.Short", action), listOf(toolbars[0].templatePresentation.text, toolbars[1].getChildren(null).single()))
    // Column 0 is the index, so row 2, column 1 is 2.5.
    assertEquals(listOf(3, "2.5"), listOf(grid.getResultView().rowCount, grid.getResultView().getValueAt(2, 1)))
    // A plain string is not a table, so the factory throws.
    assertThrows(DSTableDataException::class.java) { createTable("'text'") }
  }

  @Test
  fun statisticsHeaderOfEachColumn() {
    val panel = createTable("df")
    // The grid's data provider exposes the table with statistics under DS_TABLE_DATA_KEY.
    val table = DS_TABLE_DATA_KEY.getData(com.intellij.ide.DataManager.getDataProvider(panel.getComponent(0))!!) as DSTableWithStatistics
    val header = table.statisticsHeader as PyStatisticsTableHeader
    val columns = header.columnsController!!.columns.map { it as PyStatisticsTableHeader.PyStatisticsColumnsControllerPanel.StatisticsColumnPanel }
    header.statisticsPanelMode = StatisticsPanelMode.COMPACT
    // The empty invokeAndWait flushes the event queue, so the repaint after the mode change is
    // done before the panels are read.
    SwingUtilities.invokeAndWait {}
    // The index column has no compact panel. n shows its count but not its mean, with the 1
    // missing value in red, and id has no missing values, so it has no red.
    assertNull(columns[0].compactStatisticsPanel)
    val compact = columns[1].compactStatisticsPanel!!
    assertTrue(compact.contains(">${StatisticsTooltipFields.count}<") && !compact.contains(StatisticsTooltipFields.mean))
    assertTrue(Regex("${HtmlSettings.colorRed}\">1<").containsMatchIn(compact))
    assertFalse(columns[2].compactStatisticsPanel!!.contains(HtmlSettings.colorRed))

    header.statisticsPanelMode = StatisticsPanelMode.DETAILED
    SwingUtilities.invokeAndWait {}
    assertTrue(columns[1].detailedStatisticsPanel!!.contains(">${StatisticsTooltipFields.max}<"))
    @Suppress("UNCHECKED_CAST")
    val bars = ((columns[1].panel!!.components.last() as ChartPage.PlotComponent).spec["layers"] as List<Map<String, Any>>)
    assertEquals(listOf("bar", "text", "text"), bars.map { it["geom"] })
    // The first bin starts at the minimum, 1, and ends at 2.4. The text labels are the minimum 1
    // and the maximum 8.
    assertEquals(listOf("1 - 2.4", "1", "8"), listOf((bars[0]["data"] as Map<*, *>)["bin"].let { (it as List<*>)[0] }, bars[1]["label"], bars[2]["label"]))
    // All 7 values in id are distinct, so the label shows 7.
    assertTrue((columns[2].panel!!.components.last() as JLabel).text.contains(">7<"))
    val percentages = (columns[3].panel!!.components.last() as JLabel).text
    // In c, x takes 3 of 7 = 42.9% and each remaining value 1 of 7 = 14.3%. Other covers the rest.
    assertTrue(percentages.contains("42.9%") && percentages.contains(">Other<") && percentages.contains("14.3%"))
  }
}
