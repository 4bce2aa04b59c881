/*
 * Maps a debugger value to the table type that can show it, by the top-level module of its type
 * and the type's name.
 */
package com.intellij.scientific.py.tables.util

import com.intellij.scientific.tables.api.DSTableDataType
import com.jetbrains.python.debugger.PyDebugValue

/**
 * The table type of a debugger value, from its type and the module of its type; null for a value with no table.
 */
fun PyDebugValue.getDSTableDataType(): DSTableDataType? {
  // Only the first segment counts: pandas.core.frame gives pandas; with no qualifier, module is
  // null and only EagerTensor can match.
  val module = typeQualifier?.substringBefore('.')
  return when {
    module == "pandas" && type == "DataFrame" -> DSTableDataType.PANDAS_DATA_FRAME
    module == "pandas" && type == "Series" -> DSTableDataType.PANDAS_SERIES
    module == "numpy" && type == "ndarray" -> DSTableDataType.NUMPY_ARRAY
    module == "polars" && type == "DataFrame" -> DSTableDataType.POLARS_DATA_FRAME
    module == "polars" && type == "Series" -> DSTableDataType.POLARS_SERIES
    // EagerTensor matches whatever module it comes from.
    type == "EagerTensor" -> DSTableDataType.EAGER_TENSOR
    else -> null
  }
}
