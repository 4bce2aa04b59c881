/*
 * Adds call counts, own and total times and a callee list to a recorded function; the list starts
 * empty and its builder fills it.
 */
package com.intellij.python.profiler

/**
 * What a function cost: how often it was called, the time spent in its own code and in all (times in seconds).
 * In a call tree the callees are the node's children; in function statistics they are the functions it called.
 */
class FunctionStat(file: String, line: Int, name: String, val callCount: Int, val ownTime: Double, val totalTime: Double)
  : CallStat(file, line, name) {
  val callees: MutableList<FunctionStat> = mutableListOf()
}
