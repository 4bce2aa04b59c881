// Stand-in for the host IDE's documents: real text with line arithmetic and change listeners.
package com.intellij.openapi.editor

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.util.TextRange
import java.util.concurrent.CopyOnWriteArrayList

open class Document(initialText: String) : UserDataHolderBase() {
  private var content = StringBuilder(initialText.replace("\r\n", "\n"))
  private val listeners = CopyOnWriteArrayList<DocumentListener>()
  var modificationStamp: Long = 0
    private set

  val text: String get() = content.toString()
  val charsSequence: CharSequence get() = content.toString()
  val textLength: Int get() = content.length
  val lineCount: Int get() = if (content.isEmpty()) 1 else content.count { it == '\n' } + 1
  var isInBulkUpdate: Boolean = false
  var isReadOnly: Boolean = false

  fun getText(range: TextRange): String = content.substring(range.startOffset, range.endOffset)

  fun getLineNumber(offset: Int): Int {
    var line = 0
    for (i in 0 until minOf(offset, content.length)) if (content[i] == '\n') line++
    return line
  }

  fun getLineStartOffset(line: Int): Int {
    if (line == 0) return 0
    var seen = 0
    for (i in content.indices) if (content[i] == '\n' && ++seen == line) return i + 1
    return content.length
  }

  fun getLineEndOffset(line: Int): Int {
    val start = getLineStartOffset(line)
    val end = content.indexOf("\n", start)
    return if (end < 0) content.length else end
  }

  fun setText(text: CharSequence) = replaceString(0, content.length, text)
  fun insertString(offset: Int, text: CharSequence) = replaceString(offset, offset, text)

  fun replaceString(start: Int, end: Int, text: CharSequence) {
    val old = content.substring(start, end)
    content.replace(start, end, text.toString())
    modificationStamp++
    val event = DocumentEvent(this, start, old, text.toString())
    // Only documentChanged is fired, with no beforeDocumentChanged call first as the platform
    // makes; isReadOnly is not checked here either.
    listeners.forEach { it.documentChanged(event) }
  }

  fun addDocumentListener(listener: DocumentListener) { listeners += listener }
  /**
   * The parent is ignored, so the listener is never removed on its disposal as it is in the
   * platform.
   */
  fun addDocumentListener(listener: DocumentListener, parent: Disposable) { listeners += listener }
  fun removeDocumentListener(listener: DocumentListener) { listeners -= listener }
}
