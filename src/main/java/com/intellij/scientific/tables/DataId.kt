package com.intellij.scientific.tables

/**
 * Identifies the table a slice of data was loaded for; two ids are equal only when they are the same.
 */
class DataId
