/*
 * Each kind carries its helper's file stem; NUMPY_BASED, for one, names pydevd_numpy_based.py.
 */
package com.intellij.scientific.py.tables.api

/**
 * The table helper of the debugger that reads a kind of value: `pydev/_pydevd_bundle/tables/pydevd_<fileName>.py`.
 */
enum class PyDevdID(val fileName: String) {
  PANDAS("pandas"),
  NUMPY("numpy"),
  NUMPY_BASED("numpy_based"),
  POLARS("polars"),
}
