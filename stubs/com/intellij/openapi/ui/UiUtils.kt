// Stand-in for the host IDE's UI utilities, written here from the callers.
package com.intellij.openapi.ui

object UiUtils {
  /** Sorted by their text, runs of digits compared as numbers. */
  @JvmStatic fun <T> naturalSorted(values: Collection<T>): List<T> = values.sortedWith { a, b -> naturalCompare(a.toString(), b.toString()) }

  private fun naturalCompare(a: String, b: String): Int {
    val parts = Regex("\\d+|\\D+")
    val x = parts.findAll(a).map { it.value }.toList()
    val y = parts.findAll(b).map { it.value }.toList()
    for (i in 0 until minOf(x.size, y.size)) {
      val c = if (x[i][0].isDigit() && y[i][0].isDigit()) x[i].toBigInteger().compareTo(y[i].toBigInteger()) else x[i].compareTo(y[i])
      if (c != 0) return c
    }
    return x.size - y.size
  }
}
