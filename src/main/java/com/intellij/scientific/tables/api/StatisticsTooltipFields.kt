/*
 * Holds the localized labels for a column's describe statistics, each read from DSTableBundle by
 * its key. Because this is an object, every label is fetched once, when the object is first used,
 * and then kept.
 */
package com.intellij.scientific.tables.api

import com.intellij.scientific.tables.DSTableBundle

/**
 * The names the statistics of a column are shown under.
 */
object StatisticsTooltipFields {
  /**
   * The labels run from missing values and counts, through the top value and its frequency, to
   * mean, spread and the order statistics from min up to max.
   */
  val missing = DSTableBundle.message("ds.table.statistics.missing")
  val count = DSTableBundle.message("ds.table.statistics.count")
  val unique = DSTableBundle.message("ds.table.statistics.unique")
  val top = DSTableBundle.message("ds.table.statistics.top")
  val frequency = DSTableBundle.message("ds.table.statistics.frequency")
  val mean = DSTableBundle.message("ds.table.statistics.mean")
  val stdDeviation = DSTableBundle.message("ds.table.statistics.std")
  val min = DSTableBundle.message("ds.table.statistics.min")
  val percentile5 = DSTableBundle.message("ds.table.statistics.percentile5")
  val percentile25 = DSTableBundle.message("ds.table.statistics.percentile25")
  val median = DSTableBundle.message("ds.table.statistics.median")
  val percentile75 = DSTableBundle.message("ds.table.statistics.percentile75")
  val percentile95 = DSTableBundle.message("ds.table.statistics.percentile95")
  val max = DSTableBundle.message("ds.table.statistics.max")
}
