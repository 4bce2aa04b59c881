/*
 * Turns the HTML that Polars renders for a frame or series into the table view's data, frame info
 * and per-column describe statistics, shared by the data frame and series providers.
 * extractFrameInfo reads the shape caption and header, while cell data goes through
 * parseTableHtmlToData. A describe result is parsed the same way, then transposed so each data
 * column gets its own statistics list, with the count recomputed from the frame's row count and
 * the missing entry moved to the front.
 */
package com.intellij.scientific.py.tables.providers

import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments
import com.intellij.scientific.py.tables.api.PyDevdID
import com.intellij.scientific.py.tables.commands.getColsFromDocument
import com.intellij.scientific.py.tables.commands.parseTableHtmlToData
import com.intellij.scientific.py.tables.panel.statistics.PyStatisticsTableHeaderDescriptionFormatting
import com.intellij.scientific.tables.DSTableBundle
import com.intellij.scientific.tables.DSTableData
import com.intellij.scientific.tables.DataId
import com.intellij.scientific.tables.api.ColumnDescriptionStatistics
import com.intellij.scientific.tables.api.DSDataFrameInfo
import com.intellij.scientific.tables.api.DSTableDataType
import com.intellij.scientific.tables.api.DescriptionStatisticsValue
import com.intellij.scientific.tables.api.StatisticsTooltipFields
import com.intellij.util.containers.addIfNotNull
import org.jsoup.Jsoup

abstract class PyPolarsBaseProvider : PyDevdTableDataProviderWithAdditionalData() {
  override val pydevdId: PyDevdID = PyDevdID.POLARS

  /**
   * Statistic names as they appear in the first column of a describe result; each keeps its
   * surrounding double quotes, so lookups match only cells whose parsed text includes them.
   */
  private object PolarsStatistics {
    val count = "\"count\""
    val missing = "\"null_count\""
    val percentile5 = "\"5%\""
    val percentile25 = "\"25%\""
    val median = "\"50%\""
    val percentile75 = "\"75%\""
    val percentile95 = "\"95%\""
    val stdDeviation = "\"std\""
    val min = "\"min\""
    val max = "\"max\""
    val mean = "\"mean\""
  }

  companion object {
    fun extractFrameInfo(text: String): DSDataFrameInfo? {
      val jsoupParsed = Jsoup.parse(text)
      // Matches the shape caption, where digits may carry underscore separators and the second
      // number is optional: "shape: (1_000, 3)" gives 1000 rows and 3 columns, while "shape: (5,)"
      // leaves the column group unmatched.
      val pattern = "shape: \\(([0-9_]+), ?([0-9_]+)?\\)".toRegex()
      val shape = jsoupParsed.select("small").text()
      val result = pattern.find(shape)
      result ?: return null
      // An unmatched group destructures to an empty string, which toIntOrNull turns into null;
      // that null column count is what marks a series.
      val (rows, columns) = result.destructured.toList().map { it.replace("_", "").toIntOrNull() }
      rows ?: return null
      val isSeries = columns == null
      val type = if (isSeries) DSTableDataType.POLARS_SERIES else DSTableDataType.POLARS_DATA_FRAME
      val columnNames = getColsFromDocument(jsoupParsed)
      // Column types are not read from the HTML, so every entry is null.
      val columnTypes = List<Type?>(columnNames.size) { null }

      // Number of rows rendered in the HTML preview table
      val parsedRowsSize = jsoupParsed.select("table[class=dataframe]").select("tbody").select("tr").size
      // The dimensions text shows the full row count from the shape caption and 1 column for a
      // series, unlike parsedRowsSize, which counts only previewed rows.
      return DSDataFrameInfo(parsedRowsSize, 0, columnNames, columnTypes,
                             DSTableBundle.message("ds.table.dimensions.info", rows, if (isSeries) 1 else columns ?: ""), type, type.documentationUrl)
    }
  }

  override fun parseTextToTableData(id: DataId, table: String): DSTableData {
    return parseTableHtmlToData(id, table)
  }

  /**
   * A missing shape caption is an error here; the raw text travels with the exception as an
   * attachment.
   */
  override fun parseTextToFrameInfo(text: String) = extractFrameInfo(text) ?: throw RuntimeExceptionWithAttachments(
    "Can't extract table info from the data", text)

  override fun isFallbackToStaticTableSupported() = true

  /**
   * Returns null for a blank result and an empty list when the parsed table has no columns;
   * otherwise one entry per data column, in table order.
   */
  override fun parseDescribeCommandResult(dataFrameRowsCount: Int, describeCommandResult: String): List<ColumnDescriptionStatistics>? {
    if (describeCommandResult.isBlank()) return null
    val describeResultsParsed = parseTableHtmlToData(DataId(), describeCommandResult)
    if (describeResultsParsed.cols == null) return emptyList()

    val transposedDescribeResults = arrayListOf<ColumnDescriptionStatistics>()
    val statisticsNames = describeResultsParsed.cols!![0].map { o -> o.toString() }
    for ((columnIndex, currentColumnStatValues) in describeResultsParsed.cols!!.withIndex()) {
      // Skip the first column, it holds the statistics names
      if (columnIndex == 0) continue
      val currentColumnDescInfo =
        arrayListOf<DescriptionStatisticsValue>()
      // zip stops at the shorter list, so names or values beyond the other list's length are
      // dropped.
      val curColumnStatNameToStatValue = statisticsNames.zip(currentColumnStatValues)

      for ((statName, statValue) in curColumnStatNameToStatValue) {
        // Pairs for which formatDescriptionPair returns null are left out of this column's list.
        currentColumnDescInfo.addIfNotNull(PyStatisticsTableHeaderDescriptionFormatting.formatDescriptionPair(statName, statValue.toString(), integerStatistics, statisticsNamesMap))
      }
      // Both helpers search by StatisticsTooltipFields names, so they act only on entries whose
      // formatted statisticsName carries those values.
      countValuesStatistic(dataFrameRowsCount, currentColumnDescInfo)
      makeMissingStatisticFirst(currentColumnDescInfo)
      transposedDescribeResults.add(ColumnDescriptionStatistics(currentColumnDescInfo))
    }

    return transposedDescribeResults
  }


  private val integerStatistics: Set<String> = setOf(PolarsStatistics.count, PolarsStatistics.missing)
  /**
   * Maps each quoted describe name to its StatisticsTooltipFields name; passed with
   * integerStatistics to formatDescriptionPair for every statistic pair.
   */
  private val statisticsNamesMap = mapOf(
    PolarsStatistics.missing to StatisticsTooltipFields.missing,
    PolarsStatistics.count to StatisticsTooltipFields.count,
    PolarsStatistics.percentile5 to StatisticsTooltipFields.percentile5,
    PolarsStatistics.percentile25 to StatisticsTooltipFields.percentile25,
    PolarsStatistics.median to StatisticsTooltipFields.median,
    PolarsStatistics.percentile75 to StatisticsTooltipFields.percentile75,
    PolarsStatistics.percentile95 to StatisticsTooltipFields.percentile95,
    PolarsStatistics.stdDeviation to StatisticsTooltipFields.stdDeviation,
    PolarsStatistics.min to StatisticsTooltipFields.min,
    PolarsStatistics.max to StatisticsTooltipFields.max,
    PolarsStatistics.mean to StatisticsTooltipFields.mean,
  )

  // Replaces the count statistic with the rows count minus the missing values count.
  private fun countValuesStatistic(dataFrameRowsCount: Int, columnDescriptionInfo: MutableList<DescriptionStatisticsValue>) {
    // first throws NoSuchElementException when the list has no missing entry, so every formatted
    // column must include it.
    val missingStatistics = columnDescriptionInfo.first { it.statisticsName == StatisticsTooltipFields.missing }
    // With no missing values, or a missing value that is not an integer, the count from the
    // describe result stays as is.
    if (missingStatistics.statisticsValue == "0") return
    val parsedMissing = missingStatistics.statisticsValue.toIntOrNull() ?: return
    // For example, 100 frame rows with a missing value of "7" give a count of "93".
    val countValue = dataFrameRowsCount - parsedMissing
    val countStatisticsIndex = columnDescriptionInfo.indexOfFirst { it.statisticsName == StatisticsTooltipFields.count }
    if (countStatisticsIndex < 0) return
    columnDescriptionInfo[countStatisticsIndex] = columnDescriptionInfo[countStatisticsIndex].copy(statisticsValue = countValue.toString())
  }

  private fun makeMissingStatisticFirst(columnDescriptionInfo: MutableList<DescriptionStatisticsValue>) {
    // Moves the missing entry to index 0 and keeps the others in their order; a list without it is
    // left unchanged.
    val missingStatisticsIndex = columnDescriptionInfo.indexOfFirst { it.statisticsName == StatisticsTooltipFields.missing }
    if (missingStatisticsIndex < 0) return
    val missingStatistics = columnDescriptionInfo.removeAt(missingStatisticsIndex)
    columnDescriptionInfo.add(0, missingStatistics)
  }
}
