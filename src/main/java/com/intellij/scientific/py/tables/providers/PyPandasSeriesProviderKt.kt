@file:JvmName("PyPandasSeriesProviderKt")

package com.intellij.scientific.py.tables.providers

import com.intellij.scientific.tables.DSTableBundle
import com.intellij.scientific.tables.api.DSDataFrameInfo

// Takes the dimensions from the last non-blank line of the series output; without a "Length:" part
// the text is built from the row count instead.
internal fun setSeriesDimensions(seriesOutput: String?, dataFrameInfo: DSDataFrameInfo) {
  var seriesDimensions = seriesOutput?.split("\n")
    ?.filter { it.isNotBlank() }
    ?.lastOrNull()
  if (seriesDimensions?.startsWith("Name: ") == true) {
    // Example: "Name: a, Length: 5, dtype: int64" becomes "Length: 5, dtype: int64". Limit 2 keeps
    // everything after the first ", ".
    seriesDimensions = seriesDimensions.split(", ", limit = 2).lastOrNull()
  }
  val lengthDimension = if (seriesDimensions?.startsWith("Length:") == true) {
    seriesDimensions
  }
  else {
    val seriesCondition = seriesDimensions ?: ""
    // The flag is 1 when a last non-blank line exists. For null or all-blank output it is 0 and
    // the condition text is empty.
    DSTableBundle.message("ds.table.dimensions.info.length", dataFrameInfo.rows, if (seriesDimensions != null) 1 else 0, seriesCondition)
  }
  dataFrameInfo.dim = lengthDimension
}
