/*
 * Models the requests run on a named table value: its info, a row slice, its describe statistics
 * or its visualisation data. The class is sealed, so a when over these commands can be exhaustive.
 */
package com.intellij.scientific.tables.api

/**
 * A command on the table value of [tableVariable].
 */
sealed class TableCommand(val tableVariable: String)

class InfoTableCommand(tableVariable: String) : TableCommand(tableVariable)

/** The rows [startRow, endRow), their numbers in [format] when it is set. */
class SliceTableCommand(tableVariable: String, val format: String?, val startRow: Int, val endRow: Int) : TableCommand(tableVariable)

class DescribeTableCommand(tableVariable: String) : TableCommand(tableVariable)

class VisualizationDataTableCommand(tableVariable: String) : TableCommand(tableVariable)
