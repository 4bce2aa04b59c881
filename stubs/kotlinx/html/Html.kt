// Stand-in for the kotlinx.html library of the maker: a tag tree built by nested blocks and written as HTML.
package kotlinx.html

open class Tag(val tagName: String) {
  val attributes = LinkedHashMap<String, String>()
  private val children = mutableListOf<Any>()

  operator fun String.unaryPlus() {
    children += this
  }

  fun <T : Tag> child(tag: T, block: T.() -> Unit) {
    children += tag
    tag.block()
  }

  fun write(out: StringBuilder) {
    out.append('<').append(tagName)
    attributes.forEach { (name, value) -> out.append(' ').append(name).append("=\"").append(escape(value)).append('"') }
    out.append('>')
    children.forEach { if (it is Tag) it.write(out) else out.append(escape(it as String)) }
    out.append("</").append(tagName).append('>')
  }

  private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}

class HTML : Tag("html")
class BODY : Tag("body")
class TABLE : Tag("table")
class TR : Tag("tr")
class TD : Tag("td")

var Tag.style: String
  get() = attributes["style"] ?: ""
  set(value) { attributes["style"] = value }

/** What a finished document becomes, such as its text. */
fun interface TagConsumer<R> {
  /**
   * Here finalize gets the finished tree at once; kotlinx.html calls a TagConsumer as each tag
   * opens and closes, and finalize takes no argument.
   */
  fun finalize(root: Tag): R
}

fun <R> TagConsumer<R>.html(block: HTML.() -> Unit): R = finalize(HTML().apply(block))
fun HTML.body(block: BODY.() -> Unit) = child(BODY(), block)
fun BODY.table(block: TABLE.() -> Unit) = child(TABLE(), block)
fun TABLE.tr(block: TR.() -> Unit) = child(TR(), block)
fun TR.td(block: TD.() -> Unit) = child(TD(), block)
