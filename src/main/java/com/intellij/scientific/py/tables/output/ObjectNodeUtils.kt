/*
 * Extension helpers that read a key of a Jackson ObjectNode as one plain-text string, with array
 * values joined together.
 */
package com.intellij.scientific.py.tables.output

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * An ArrayNode yields each element's asText() joined by separator, so ["a","b"] gives "ab" by
 * default; any other node yields its own asText().
 */
fun elementToString(text: JsonNode, separator: String = ""): String {
  return if (text is ArrayNode) text.joinToString(separator) { element -> element.asText() } else text.asText()
}

/**
 * Get value from corresponding key in [ObjectNode] instance as plain text.
 */
fun ObjectNode.keyAsText(key: String): String? = this[key]?.let(::elementToString)

val ObjectNode.textHtml: String?
  get() = keyAsText("text/html")

val ObjectNode.textPlain: String?
  get() = keyAsText("text/plain")
