/*
 * Lists table kinds, each with the short name shown for it and an optional documentation link.
 * pandas and polars share the names DataFrame and Series, so the short name alone doesn't identify
 * a kind. GENERIC_TABLE has no link.
 */
package com.intellij.scientific.tables.api

enum class DSTableDataType(val shortName: String, val documentationUrl: String?) {
  PANDAS_DATA_FRAME("DataFrame", "https://pandas.pydata.org/docs/reference/api/pandas.DataFrame.html"),
  PANDAS_SERIES("Series", "https://pandas.pydata.org/docs/reference/api/pandas.Series.html"),
  NUMPY_ARRAY("ndarray", "https://numpy.org/doc/stable/reference/generated/numpy.ndarray.html"),
  EAGER_TENSOR("EagerTensor", "https://www.tensorflow.org/api_docs/python/tf/Tensor"),
  POLARS_DATA_FRAME("DataFrame", "https://docs.pola.rs/api/python/stable/reference/dataframe/index.html"),
  POLARS_SERIES("Series", "https://docs.pola.rs/api/python/stable/reference/series/index.html"),
  GENERIC_TABLE("Table", null);

  /**
   * Built anew on each read; being a data class, two results with equal fields compare equal.
   */
  val typeDataWithDocumentation: DSTableTypeDataWithDocumentation
    get() = DSTableTypeDataWithDocumentation(shortName, documentationUrl)
}
