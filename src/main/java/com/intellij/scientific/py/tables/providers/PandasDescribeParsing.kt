/*
 * Parses the describe HTML into columns and pairs the first column, the statistic names, with each
 * data column. Per data column it keeps only named, present statistics, formatted by the shared
 * formatter, and puts a missing count first. Blank output gives null; a table with no cells gives
 * an empty list.
 */
package com.intellij.scientific.py.tables.providers

import com.intellij.scientific.py.tables.commands.parseTableHtmlToData
import com.intellij.scientific.py.tables.panel.statistics.PyStatisticsTableHeaderDescriptionFormatting
import com.intellij.scientific.tables.DataId
import com.intellij.scientific.tables.api.ColumnDescriptionStatistics
import com.intellij.scientific.tables.api.DescriptionStatisticsValue
import com.intellij.scientific.tables.api.StatisticsTooltipFields

/**
 * Reads the HTML of pandas' describe table, one row a statistic and one column a data column, into the statistics
 * of each column: the missing count (rows less the count) first, then the statistics pandas gave for it.
 */
object PandasDescribeParsing {
  /**
   * Statistics shown as whole numbers.
   */
  private val integerStatistics = setOf("count", "unique", "freq")
  private val statisticsNamesMap = mapOf(
    "count" to StatisticsTooltipFields.count,
    "unique" to StatisticsTooltipFields.unique,
    "top" to StatisticsTooltipFields.top,
    "freq" to StatisticsTooltipFields.frequency,
    "mean" to StatisticsTooltipFields.mean,
    "std" to StatisticsTooltipFields.stdDeviation,
    "min" to StatisticsTooltipFields.min,
    "5%" to StatisticsTooltipFields.percentile5,
    "25%" to StatisticsTooltipFields.percentile25,
    "50%" to StatisticsTooltipFields.median,
    "75%" to StatisticsTooltipFields.percentile75,
    "95%" to StatisticsTooltipFields.percentile95,
    "max" to StatisticsTooltipFields.max,
  )

  fun parseDescribeCommandResult(dataFrameRowsCount: Int, describeCommandResult: String): List<ColumnDescriptionStatistics>? {
    if (describeCommandResult.isBlank()) return null
    // A null cols means the parsed table had no cells.
    val cols = parseTableHtmlToData(DataId(), describeCommandResult).cols ?: return emptyList()
    // The first column holds the statistics names.
    val statisticsNames = cols[0].map { it.toString() }
    // drop(1) skips the names column. zip pairs names and values row by row and stops at the
    // shorter list.
    return cols.drop(1).map { values ->
      val statistics = statisticsNames.zip(values).mapNotNull { (name, value) ->
        PyStatisticsTableHeaderDescriptionFormatting.formatDescriptionPair(name, value.toString(), integerStatistics, statisticsNamesMap)
      }
      // The formatted count is a whole number, so it parses back. With 100 rows and a count of 97,
      // missing is 3; with no readable count, missing equals the row count.
      val count = statistics.firstOrNull { it.statisticsName == StatisticsTooltipFields.count }?.statisticsValue?.toIntOrNull() ?: 0
      ColumnDescriptionStatistics(listOf(DescriptionStatisticsValue(StatisticsTooltipFields.missing, (dataFrameRowsCount - count).toString())) + statistics)
    }
  }
}
