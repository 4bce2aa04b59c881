// Stand-in for the host IDE's string utilities, written here from the callers.
package com.intellij.openapi.util.text

object StringUtil {
  @JvmStatic fun startsWith(text: CharSequence, startIndex: Int, prefix: String): Boolean = text.startsWith(prefix, startIndex)
  @JvmStatic fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()
  @JvmStatic fun join(items: Collection<*>, separator: String): String = items.joinToString(separator)
  @JvmStatic fun <T> join(items: Collection<T>, f: com.intellij.util.Function<in T, String>, separator: String): String = items.joinToString(separator) { f.`fun`(it) }
  /** Escapes backslashes, double quotes and control characters, for a double-quoted literal. */
  @JvmStatic fun escapeStringCharacters(s: String): String = buildString {
    for (c in s) when (c) {
      '\\', '"' -> append('\\').append(c)
      '\n' -> append("\\n")
      '\t' -> append("\\t")
      '\r' -> append("\\r")
      else -> if (c < ' ') append(String.format("\\u%04x", c.code)) else append(c)
    }
  }
  @JvmStatic fun trimEnd(s: String, suffix: String): String = s.removeSuffix(suffix)
  /**
   * Uses the single "…" character; the IDE's three-argument form uses three dots and counts them
   * in max.
   */
  @JvmStatic fun shortenTextWithEllipsis(s: String, max: Int, suffixLength: Int): String = if (s.length <= max) s else s.take(max - suffixLength - 1) + "…" + s.takeLast(suffixLength)
}
