/*
 * Formats URL path presentations for display.
 */
package com.intellij.python.endpoints

import com.intellij.microservices.url.UrlPath

/**
 * Gives exactly one leading slash, whether or not the presentation already has one.
 */
fun UrlPath.toStringWithLeadingSlash(): String = "/" + getPresentation().removePrefix("/")

/**
 * The segments that all paths end with, joined by slashes.
 */
fun Collection<UrlPath>.getCommonSuffixPath(): String {
  val segments = map { it.getPresentation().removePrefix("/").split('/') }
  val common = segments.minOfOrNull { it.size } ?: return ""
  // Counts the segments that match from the end. For example, "a/b/c" and "x/b/c" give "b/c", and
  // an empty collection gives "".
  val suffix = (1..common).takeWhile { n -> segments.map { it[it.size - n] }.distinct().size == 1 }.count()
  return segments.firstOrNull()?.takeLast(suffix)?.joinToString("/").orEmpty()
}
