/*
 * isEmpty is true only when the function statistics are absent or empty and there is no call tree.
 */
package com.intellij.python.profiler

/**
 * A profile: the statistics of each function and the call tree, each absent when the profiler did not record it.
 */
class ProfileStats(val functionStats: List<FunctionStat>?, val callTree: FunctionStat?) {
  val isEmpty: Boolean get() = functionStats.isNullOrEmpty() && callTree == null
}
