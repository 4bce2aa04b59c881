// Stand-in for the host IDE's string utilities, written here from the callers.
package com.intellij.openapi.util.text

object StringUtil {
  @JvmStatic fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()
  @JvmStatic fun isEmptyOrSpaces(s: String?): Boolean = s.isNullOrBlank()
  @JvmStatic fun notNullize(s: String?): String = s.orEmpty()
  @JvmStatic fun join(items: Collection<*>, separator: String): String = items.joinToString(separator)
  @JvmStatic fun <T> join(items: Collection<T>, f: com.intellij.util.Function<in T, String>, separator: String): String = items.joinToString(separator) { f.`fun`(it) }
  @JvmStatic fun escapeXmlEntities(s: String): String = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
  @JvmStatic fun capitalize(s: String): String = s.replaceFirstChar { it.uppercaseChar() }
  @JvmStatic fun trimEnd(s: String, suffix: String): String = s.removeSuffix(suffix)
  @JvmStatic fun trimStart(s: String, prefix: String): String = s.removePrefix(prefix)
  @JvmStatic fun shortenTextWithEllipsis(s: String, max: Int, suffixLength: Int): String = if (s.length <= max) s else s.take(max - suffixLength - 1) + "…" + s.takeLast(suffixLength)
}
