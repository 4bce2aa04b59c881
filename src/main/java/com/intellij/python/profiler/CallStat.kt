package com.intellij.python.profiler

/**
 * A function as the profiler recorded it: its file, the line of its definition (counted from 0) and its name.
 */
open class CallStat(val file: String, val line: Int, val name: String)
