// Stand-in for the host IDE's UI utilities, written here from the callers.
package com.intellij.openapi.ui

object UiUtils {
  /** The text, or its longest prefix of at least [minPrefix] characters with "…" and the last [suffixLength] characters, that fits [maxWidth]. */
  @JvmStatic fun shortenTextWithEllipsis(text: String, minPrefix: Int, suffixLength: Int, ratio: Float, maxWidth: Int,
                                         widthOf: (String) -> Int, useEllipsisSymbol: Boolean): String {
    if (widthOf(text) <= maxWidth) return text
    val ellipsis = if (useEllipsisSymbol) "…" else "..."
    val suffix = text.takeLast(suffixLength)
    var prefix = text.length - suffixLength
    while (prefix > minPrefix && widthOf(text.take(prefix) + ellipsis + suffix) > maxWidth) prefix--
    return text.take(prefix) + ellipsis + suffix
  }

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
