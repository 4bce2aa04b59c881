// Stand-in for the host IDE's table command types of the Python debugger, written here from the callers.
package com.jetbrains.python.tables

enum class TableCommandType { DF_INFO, SLICE, DF_DESCRIBE, VISUALIZATION_DATA }

/** What a table command sends beside its text, such as the rows of a slice. */
interface TableCommandParameters
