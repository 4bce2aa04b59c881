/*
 * Extends the Python parser with Cython syntax. parseCompoundStatement turns cdef and cpdef
 * function headers into PyFunction nodes. parseDialectStatement handles cimport, from-cimport and
 * cdef variable declarations and returns null for other lines. Both move through the tokens with
 * the shared index p, look ahead with lineTokens without moving it, and build nodes with mk from a
 * start offset.
 */
package com.intellij.python.pro.cython.psi

import com.intellij.psi.impl.PsiElementBase
import com.jetbrains.python.psi.PyElementImpl
import com.jetbrains.python.psi.PyFromImportStatement
import com.jetbrains.python.psi.PyFunction
import com.jetbrains.python.psi.PyImportStatement
import com.jetbrains.python.psi.PyNamedParameter
import com.jetbrains.python.psi.PyParameterList
import com.jetbrains.python.psi.PyParser
import com.jetbrains.python.psi.PyTokenTypes

class CythonParser(text: String) : PyParser(text) {
  /** `cdef` or `cpdef`, type words, a name, its parameter list, and a suite: a [PyFunction]. */
  override fun parseCompoundStatement(): PsiElementBase? {
    // Lines that do not start with cdef or cpdef go to the Python parser unchanged.
    val line = if (at("cdef") || at("cpdef")) lineTokens() else return super.parseCompoundStatement()
    // The name is the token just before the first opening parenthesis; in cdef int f(x): the
    // tokens are cdef, int, f, ( so nameIndex is 2, and with no parenthesis indexOfFirst gives -1
    // and nameIndex -2.
    val nameIndex = line.indexOfFirst { it.text == "(" } - 1
    // nameIndex below 1 covers a missing parenthesis and one right after the keyword; a cdef
    // class, a header not ending in a colon, or a non-identifier before the parenthesis also gives
    // no node.
    if (at("class", 1) || nameIndex < 1 || line.last().text != ":" || line[nameIndex].type != PyTokenTypes.IDENTIFIER) return null
    val start = startOffset()
    // p now rests on the name, so the words element made next starts at the keyword and takes in
    // the type words before the name.
    p += nameIndex
    val words = mk(PyElementImpl(), start)
    // Steps over the name and the opening parenthesis.
    p += 2
    val parameters = mutableListOf<PsiElementBase>()
    // Each pass reads one parameter, and the line-end test ends the loop even when the closing
    // parenthesis is missing.
    while (!atLineEnd() && !at(")")) {
      val parameterStart = startOffset()
      // Moves on until the following token ends the parameter, leaving p on its name: for int x=1
      // p stops on x because = follows, and for a plain x it does not move, so types stays null.
      while (!atLineEnd() && peek(1)?.text !in PARAMETER_ENDS) p++
      val types = if (startOffset() > parameterStart) mk(PyElementImpl(), parameterStart) else null
      // Steps past the name, so a default value can follow after =.
      if (!atLineEnd()) p++
      parameters += mk(PyNamedParameter(), parameterStart, types, if (expect("=")) parseTest() else null)
      // A missing comma is tolerated; the loop then ends on the closing parenthesis or the line
      // end.
      expect(",")
    }
    expect(")")
    // The parameter list starts at the opening parenthesis, the header token right after the name.
    val parameterList = mk(PyParameterList(), line[nameIndex + 1].start, *parameters.toTypedArray())
    // Skips any tokens between the closing parenthesis and the colon, leaving p on the colon for
    // parseSuite.
    while (!atLineEnd() && !at(":")) p++
    return mk(PyFunction(), start, words, parameterList, parseSuite())
  }

  override fun parseDialectStatement(): PsiElementBase? {
    val start = startOffset()
    return when {
      // For cimport a.b as c, d the keyword is skipped and the listed elements become children of
      // one import statement.
      at("cimport") -> { p++; mk(PyImportStatement(), start, *parseCImportElements().toTypedArray()) }
      // A from line counts only when cimport appears later on the same line, so an ordinary
      // from-import gives null here.
      at("from") && lineTokens().any { it.text == "cimport" } -> {
        // Skips from and then the leading dots of a relative module, as in from ..pkg cimport x;
        // the dots become no child.
        p++
        while (at(".")) p++
        val source = parseDottedName()
        expect("cimport")
        // A closing parenthesis is expected only when an opening one came after cimport.
        val parenthesized = expect("(")
        val elements = parseCImportElements()
        if (parenthesized) expect(")")
        mk(PyFromImportStatement(), start, source, *elements.toTypedArray())
      }
      // Any other cdef line reaching this method is read as a variable declaration.
      at("cdef") -> parseDeclaration(start)
      else -> null
    }
  }

  /**
   * Looks ahead from p up to the line break, which it leaves out, without moving p; it is empty
   * when p is already at the break.
   */
  private fun lineTokens() = tokens.drop(p).takeWhile { it.type != PyTokenTypes.LINE_BREAK }

  /**
   * Reads comma-separated dotted names, each with an optional as-alias, and stops quietly where no
   * dotted name begins, so the list can be empty.
   */
  private fun parseCImportElements(): List<PsiElementBase> {
    val elements = mutableListOf<PsiElementBase>()
    do {
      val start = startOffset()
      val name = parseDottedName() ?: break
      val asName = if (expect("as")) parseTargetName() else null
      elements += mk(CythonCImportElement(), start, name, asName)
    } while (expect(","))
    return elements
  }

  /** Type words, then names, each before `=`, `,` or the end of the line. */
  private fun parseDeclaration(start: Int): PsiElementBase {
    // Skips cdef itself.
    p++
    val children = mutableListOf<PsiElementBase>()
    // Stops at the line end or at a semicolon, which is left unread.
    while (!atLineEnd() && !at(";")) {
      val next = peek(1)
      // An identifier is a declared name only when the line ends after it or =, comma or semicolon
      // follows, and any other token is a type word and skipped; in cdef unsigned int a = 1, b the
      // names are a and b.
      if (peek()!!.type == PyTokenTypes.IDENTIFIER && (next == null || next.type == PyTokenTypes.LINE_BREAK || next.text in DECLARATOR_ENDS)) {
        val nameStart = startOffset()
        p++
        children += mk(CythonVariable(), nameStart)
        // The value becomes the next sibling child after its variable, not a child of it.
        if (expect("=")) children += parseTest()
        expect(",")
      }
      else p++
    }
    return mk(CythonVariableDeclaration(), start, *children.toTypedArray())
  }

  private companion object {
    /**
     * Tokens that may follow a declared name in a cdef declaration.
     */
    val DECLARATOR_ENDS = setOf("=", ",", ";")
    /**
     * Tokens that may follow a parameter name in a cdef function header.
     */
    val PARAMETER_ENDS = setOf("=", ",", ")")
  }
}
