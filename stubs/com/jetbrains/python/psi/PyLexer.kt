// Stand-in for the host IDE's Python lexer: the tokens of Python source with their offsets.
package com.jetbrains.python.psi

import com.intellij.psi.tree.IElementType
import com.jetbrains.python.PythonLanguage

/**
 * Each keyword shares the one KEYWORD type, each operator the one OPERATOR type, and numbers and
 * strings get one type each. The IDE's PyTokenTypes instead has a separate type per keyword and
 * operator, and separate integer, float, imaginary and string-kind literals.
 */
object PyTokenTypes {
  @JvmField val IDENTIFIER = IElementType("Py:IDENTIFIER", PythonLanguage.INSTANCE)
  @JvmField val KEYWORD = IElementType("Py:KEYWORD", PythonLanguage.INSTANCE)
  @JvmField val NUMBER = IElementType("Py:NUMBER", PythonLanguage.INSTANCE)
  @JvmField val STRING = IElementType("Py:STRING", PythonLanguage.INSTANCE)
  @JvmField val OPERATOR = IElementType("Py:OPERATOR", PythonLanguage.INSTANCE)
  @JvmField val END_OF_LINE_COMMENT = IElementType("Py:END_OF_LINE_COMMENT", PythonLanguage.INSTANCE)
  @JvmField val LINE_BREAK = IElementType("Py:LINE_BREAK", PythonLanguage.INSTANCE)
  @JvmField val SPACE = IElementType("Py:SPACE", PythonLanguage.INSTANCE)
}

class PyToken(val type: IElementType, val start: Int, val end: Int, val text: String) {
  val isTrivia: Boolean get() = type == PyTokenTypes.SPACE || type == PyTokenTypes.END_OF_LINE_COMMENT || type == PyTokenTypes.LINE_BREAK
  override fun toString() = "$type '$text'@$start"
}

object PyLexer {
  val KEYWORDS = setOf("False", "None", "True", "and", "as", "assert", "async", "await", "break", "class", "continue", "def", "del",
                       "elif", "else", "except", "finally", "for", "from", "global", "if", "import", "in", "is", "lambda",
                       "nonlocal", "not", "or", "pass", "raise", "return", "try", "while", "with", "yield")
  private val OPERATORS = listOf("**=", "//=", ">>=", "<<=", "...", "->", ":=", "**", "//", ">>", "<<", "<=", ">=", "==", "!=",
                                 "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", "@=",
                                 "+", "-", "*", "/", "%", "@", "&", "|", "^", "~", "<", ">", "(", ")", "[", "]", "{", "}",
                                 ",", ":", ".", ";", "=", "\\")

  /** Line breaks inside brackets are spaces; a line break that ends a logical line is LINE_BREAK. */
  fun tokenize(text: String): List<PyToken> {
    val tokens = mutableListOf<PyToken>()
    var i = 0
    var depth = 0
    fun add(type: IElementType, start: Int, end: Int) { tokens += PyToken(type, start, end, text.substring(start, end)) }
    while (i < text.length) {
      val c = text[i]
      val start = i
      when {
        // No INDENT or DEDENT tokens are produced; indentation is left to the parser's column
        // checks. The IDE's indenting Python lexer emits INDENT and DEDENT tokens.
        c == '\n' -> { i++; add(if (depth > 0) PyTokenTypes.SPACE else PyTokenTypes.LINE_BREAK, start, i) }
        c == '\\' && i + 1 < text.length && text[i + 1] == '\n' -> { i += 2; add(PyTokenTypes.SPACE, start, i) }
        c.isWhitespace() -> { while (i < text.length && text[i].isWhitespace() && text[i] != '\n') i++; add(PyTokenTypes.SPACE, start, i) }
        c == '#' -> { while (i < text.length && text[i] != '\n') i++; add(PyTokenTypes.END_OF_LINE_COMMENT, start, i) }
        c.isLetter() || c == '_' -> {
          while (i < text.length && (text[i].isLetterOrDigit() || text[i] == '_')) i++
          val word = text.substring(start, i)
          if (i < text.length && (text[i] == '\'' || text[i] == '"') && word.lowercase().all { it in "rbuf" } && word.length <= 2) {
            i = skipString(text, i); add(PyTokenTypes.STRING, start, i)
          }
          else add(if (word in KEYWORDS) PyTokenTypes.KEYWORD else PyTokenTypes.IDENTIFIER, start, i)
        }
        c.isDigit() || (c == '.' && i + 1 < text.length && text[i + 1].isDigit()) -> {
          while (i < text.length && (text[i].isLetterOrDigit() || text[i] == '.' || text[i] == '_' ||
                                     ((text[i] == '+' || text[i] == '-') && text[i - 1].lowercaseChar() == 'e'))) i++
          add(PyTokenTypes.NUMBER, start, i)
        }
        c == '\'' || c == '"' -> { i = skipString(text, i); add(PyTokenTypes.STRING, start, i) }
        else -> {
          val op = OPERATORS.firstOrNull { text.startsWith(it, i) } ?: c.toString()
          i += op.length
          if (op in listOf("(", "[", "{")) depth++
          if (op in listOf(")", "]", "}")) depth = maxOf(0, depth - 1)
          add(PyTokenTypes.OPERATOR, start, i)
        }
      }
    }
    return tokens
  }

  private fun skipString(text: String, from: Int): Int {
    val quote = text[from]
    val triple = text.startsWith("$quote$quote$quote", from)
    var i = from + if (triple) 3 else 1
    while (i < text.length) {
      when {
        text[i] == '\\' -> i += 2
        triple && text.startsWith("$quote$quote$quote", i) -> return i + 3
        !triple && text[i] == quote -> return i + 1
        !triple && text[i] == '\n' -> return i
        else -> i++
      }
    }
    return text.length
  }
}
