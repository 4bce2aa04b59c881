// Stand-in for the kotlinx.html library of the maker: documents written as HTML text.
package kotlinx.html.stream

import kotlinx.html.TagConsumer

/**
 * Writes no line breaks or indents; the real default pretty-prints.
 */
fun createHTML(): TagConsumer<String> = TagConsumer { root -> StringBuilder().also { root.write(it) }.toString() }
