package com.intellij.scientific.tables

/**
 * A table command failed, or its result could not be read.
 */
class DSTableDataException(message: String?) : Exception(message)
