/*
 * Callers pass in which statistics are whole numbers and the map from raw to shown names. The
 * object itself only holds the spellings that mean a missing value.
 */
package com.intellij.scientific.py.tables.panel.statistics

import com.intellij.scientific.tables.api.DescriptionStatisticsValue
import java.math.BigDecimal
import java.math.MathContext

/**
 * Turns a statistic of a describe table into the name and value a column header shows.
 */
object PyStatisticsTableHeaderDescriptionFormatting {
  /**
   * Compared after lowercasing, so NaN, None and NULL all count as missing.
   */
  private val missingValues = setOf("", "nan", "null", "none", "nat", "<na>")

  /**
   * Null for a statistic with no shown name or with a missing value. Whole-number statistics lose their fraction,
   * other numbers keep six significant digits, and text loses the quotes around it.
   */
  fun formatDescriptionPair(statName: String, statValue: String, integerStatistics: Set<String>,
                            statisticsNamesMap: Map<String, String>): DescriptionStatisticsValue? {
    val name = statisticsNamesMap[statName] ?: return null
    // Trims before stripping quotes: a value of  "abc"  with spaces becomes abc.
    val value = statValue.trim().removeSurrounding("\"")
    if (value.lowercase() in missingValues) return null
    val number = value.toBigDecimalOrNull() ?: return DescriptionStatisticsValue(name, value)
    // Whole-number statistics drop any fraction: 10.0 gives 10, 3.9 gives 3. Others round to six
    // digits: 3.14159265 gives 3.14159, 12.500 gives 12.5, and 12345678 gives 12345700 in plain
    // form, not exponent form.
    val shown = if (statName in integerStatistics) number.toBigInteger().toString() else number.round(MathContext(6)).stripTrailingZeros().toPlainString()
    return DescriptionStatisticsValue(name, shown)
  }

  private fun String.toBigDecimalOrNull(): BigDecimal? = try { BigDecimal(this) } catch (_: NumberFormatException) { null }
}
