// Stand-in for the host IDE's Python parser: statements, blocks by indentation, decorators, assignments,
// calls, names, attributes, literals, imports, comments and whitespace, with offsets. Open for dialects.
package com.jetbrains.python.psi

import com.intellij.psi.impl.LeafPsiElement
import com.intellij.psi.impl.PsiCommentImpl
import com.intellij.psi.impl.PsiElementBase
import com.intellij.psi.impl.PsiWhiteSpaceImpl

/**
 * Malformed input yields no error elements here: tokens the grammar cannot place are stepped over,
 * and a missing bracket or colon is passed over by expect. The IDE's PyParser marks such spots
 * with PsiErrorElement.
 */
open class PyParser(protected val text: String) {
  private val allTokens = PyLexer.tokenize(text)
  protected val tokens: List<PyToken> = allTokens.filter { !it.isTrivia || it.type == PyTokenTypes.LINE_BREAK }
  protected var p = 0

  fun parseInto(file: PsiElementBase) {
    file.startOffset = 0
    file.endOffset = text.length
    parseBlock(file, 0)
    attachLeaves(file, 0)
  }

  // token access
  protected fun peek(k: Int = 0): PyToken? = tokens.getOrNull(p + k)
  protected val atEnd: Boolean get() = p >= tokens.size
  protected fun at(text: String, k: Int = 0): Boolean = peek(k)?.let { it.text == text && it.type != PyTokenTypes.STRING } == true
  protected fun atLineEnd(): Boolean = atEnd || peek()!!.type == PyTokenTypes.LINE_BREAK
  protected fun advance(): PyToken = tokens[p++]
  protected fun expect(text: String): Boolean = if (at(text)) { p++; true } else false
  protected fun startOffset(): Int = peek()?.start ?: text.length
  protected fun column(token: PyToken): Int = token.start - (text.lastIndexOf('\n', token.start - 1) + 1)

  protected fun <T : PsiElementBase> mk(node: T, start: Int, vararg children: PsiElementBase?): T {
    node.startOffset = start
    node.endOffset = maxOf(start, tokens.getOrNull(p - 1)?.end ?: start)
    children.filterNotNull().sortedBy { it.startOffset }.forEach(node::addChild)
    return node
  }

  // statements

  protected fun skipLineBreaks() { while (!atEnd && peek()!!.type == PyTokenTypes.LINE_BREAK) p++ }

  protected fun parseBlock(parent: PsiElementBase, indent: Int) {
    while (true) {
      skipLineBreaks()
      if (atEnd || column(peek()!!) < indent) return
      val before = p
      parseStatementLine().forEach(parent::addChild)
      if (p == before) p++
    }
  }

  /** One logical line: a compound statement, or simple statements separated by `;`. */
  protected fun parseStatementLine(): List<PsiElementBase> {
    parseCompoundStatement()?.let { return listOf(it) }
    val result = mutableListOf<PsiElementBase>()
    while (!atLineEnd()) {
      val before = p
      parseSimpleStatement()?.let(result::add)
      if (!expect(";") && !atLineEnd() && p == before) p++
      else if (p == before) break
    }
    return result
  }

  /** Hook for dialects: a statement of their own, or null for plain Python. */
  protected open fun parseDialectStatement(): PsiElementBase? = null

  protected open fun parseCompoundStatement(): PsiElementBase? {
    val start = startOffset()
    return when {
      at("@") -> {
        val decorators = mutableListOf<PsiElementBase>()
        while (at("@")) {
          val decoratorStart = startOffset()
          p++
          val expression = parseTest()
          decorators += mk(PyDecorator(), decoratorStart, expression)
          skipLineBreaks()
        }
        val list = PyDecoratorList().also { it.startOffset = start; it.endOffset = decorators.last().endOffset; decorators.forEach(it::addChild) }
        if (at("async")) p++
        when {
          at("def") -> parseFunction(start, list)
          at("class") -> parseClass(start, list)
          else -> list
        }
      }
      at("async") && (at("def", 1) || at("for", 1) || at("with", 1)) -> { p++; if (at("def")) parseFunction(start, null) else parseCompoundStatement() }
      at("def") -> parseFunction(start, null)
      at("class") -> parseClass(start, null)
      at("if") -> parseParts(PyIfStatement(), start, setOf("elif", "else"))
      at("while") -> parseParts(PyWhileStatement(), start, setOf("else"))
      at("for") -> parseParts(PyForStatement(), start, setOf("else"))
      at("try") -> parseParts(PyTryExceptStatement(), start, setOf("except", "else", "finally"))
      at("with") -> parseParts(PyWithStatement(), start, emptySet())
      else -> null
    }
  }

  private fun parseFunction(start: Int, decorators: PyDecoratorList?): PyFunction {
    p++ // def
    if (peek()?.type == PyTokenTypes.IDENTIFIER) p++
    val parameters = parseParameterList("(", ")")
    val annotation = if (at("->")) { val s = startOffset(); p++; mk(PyAnnotation(), s, parseTest()) } else null
    val body = parseSuite()
    return mk(PyFunction(), start, decorators, parameters, annotation, body)
  }

  private fun parseClass(start: Int, decorators: PyDecoratorList?): PyClass {
    p++ // class
    if (peek()?.type == PyTokenTypes.IDENTIFIER) p++
    val bases = if (at("(")) parseArgumentList() else null
    val body = parseSuite()
    return mk(PyClass(), start, decorators, bases, body)
  }

  protected fun parseParameterList(open: String, close: String): PyParameterList {
    val start = startOffset()
    val parameters = mutableListOf<PsiElementBase>()
    if (open.isNotEmpty()) expect(open)
    while (!atEnd && !at(close) && !(close == ":" && atLineEnd())) {
      val parameterStart = startOffset()
      // A bare star or slash yields no parameter in this stub, while the IDE's tree holds
      // PySingleStarParameter and PySlashParameter nodes for them.
      while (at("*") || at("**") || at("/")) p++
      if (peek()?.type == PyTokenTypes.IDENTIFIER) {
        p++
        val annotation = if (close != ":" && at(":")) { val s = startOffset(); p++; mk(PyAnnotation(), s, parseTest()) } else null
        val default = if (expect("=")) parseTest() else null
        parameters += mk(PyNamedParameter(), parameterStart, annotation, default)
      }
      if (!expect(",") && !at(close)) p++
    }
    if (close != ":") expect(close)
    return mk(PyParameterList(), start, *parameters.toTypedArray())
  }

  private fun parseParts(statement: PyCompoundStatement, start: Int, continuations: Set<String>): PyCompoundStatement {
    val parts = mutableListOf<PsiElementBase>()
    do {
      val partStart = startOffset()
      val keyword = advance().text
      val header = mutableListOf<PsiElementBase?>()
      when (keyword) {
        "for" -> { header += toTarget(parseExpressionList(true, stopAtIn = true)); expect("in"); header += parseExpressionList(true) }
        "except" -> { if (at("*")) p++; if (!at(":")) header += parseTest(); if (expect("as")) header += parseTargetName() }
        "with" -> while (!at(":") && !atLineEnd()) {
          header += parseTest()
          if (expect("as")) header += toTarget(parseExpressionList(false))
          if (!expect(",")) break
        }
        "else", "try", "finally" -> {}
        else -> header += parseNamedTest()
      }
      val body = parseSuite()
      parts += mk(PyStatementPart(), partStart, *header.toTypedArray(), body)
      val next = lookAheadContinuation(column(tokens[tokens.indexOfFirst { it.start == start }]), continuations)
    } while (next)
    return mk(statement, start, *parts.toTypedArray())
  }

  private fun lookAheadContinuation(indent: Int, continuations: Set<String>): Boolean {
    var k = p
    while (k < tokens.size && tokens[k].type == PyTokenTypes.LINE_BREAK) k++
    val token = tokens.getOrNull(k) ?: return false
    if (token.text in continuations && column(token) == indent) { p = k; return true }
    return false
  }

  protected fun parseSuite(): PyStatementList {
    expect(":")
    val list = PyStatementList()
    if (!atLineEnd()) {
      val start = startOffset()
      parseStatementLine().forEach(list::addChild)
      list.startOffset = start
    }
    else {
      skipLineBreaks()
      if (atEnd) { list.startOffset = text.length; list.endOffset = text.length; return list }
      list.startOffset = startOffset()
      parseBlock(list, column(peek()!!))
    }
    list.endOffset = list.childList.lastOrNull()?.textRange?.endOffset ?: list.startOffset
    return list
  }

  protected open fun parseSimpleStatement(): PsiElementBase? {
    parseDialectStatement()?.let { return it }
    val start = startOffset()
    val keyword = peek()!!.text.takeIf { peek()!!.type == PyTokenTypes.KEYWORD }
    when (keyword) {
      "pass" -> { p++; return mk(PyPassStatement(), start) }
      "return" -> { p++; return mk(PyReturnStatement(), start, if (atLineEnd() || at(";")) null else parseExpressionList(true)) }
      "import" -> { p++; return mk(PyImportStatement(), start, *parseImportElements(false).toTypedArray()) }
      "from" -> {
        p++
        while (at(".") || at("...")) p++
        val source = if (at("import")) null else parseDottedName()
        expect("import")
        val parenthesized = expect("(")
        // A star import such as from m import * gives no element here; the IDE's tree holds a
        // PyStarImportElement in its place.
        val elements = if (at("*")) { p++; emptyList() } else parseImportElements(true)
        if (parenthesized) expect(")")
        return mk(PyFromImportStatement(), start, source, *elements.toTypedArray())
      }
      "del", "global", "nonlocal", "raise", "assert", "break", "continue" -> {
        p++
        val children = mutableListOf<PsiElementBase>()
        while (!atLineEnd() && !at(";")) {
          val before = p
          if (keyword == "global" || keyword == "nonlocal") parseTargetName()?.let(children::add) else children += parseTest()
          if (!expect(",") && !expect("from") && p == before) p++
        }
        // del, global, nonlocal, raise, assert, break and continue all become PySimpleStatement
        // here. The IDE builds PyDelStatement, PyGlobalStatement, PyNonlocalStatement,
        // PyRaiseStatement, PyAssertStatement, PyBreakStatement and PyContinueStatement instead.
        return mk(PySimpleStatement(), start, *children.toTypedArray())
      }
    }
    val expression = parseExpressionList(true)
    return when {
      at("=") -> {
        val parts = mutableListOf<PsiElementBase>(toTarget(expression))
        while (expect("=")) {
          val value = if (at("yield")) parseTest() else parseExpressionList(true)
          parts += value
        }
        for (i in 0 until parts.size - 1) parts[i] = toTarget(parts[i])
        mk(PyAssignmentStatement(), start, *parts.toTypedArray())
      }
      at(":") -> {
        val target = toTarget(expression)
        val annotationStart = startOffset()
        p++
        val annotation = mk(PyAnnotation(), annotationStart, parseTest())
        val value = if (expect("=")) parseExpressionList(true) else null
        // An annotation with no value, such as x: int, still makes a PyAssignmentStatement whose
        // value is null; the IDE gives that form a PyTypeDeclarationStatement.
        mk(PyAssignmentStatement(), start, target, annotation, value)
      }
      peek()?.let { it.type == PyTokenTypes.OPERATOR && it.text.length >= 2 && it.text.endsWith("=") && it.text !in setOf("==", "<=", ">=", "!=") } == true -> {
        p++
        mk(PyAugAssignmentStatement(), start, expression, parseExpressionList(true))
      }
      else -> mk(PyExpressionStatement(), start, expression)
    }
  }

  private fun parseImportElements(from: Boolean): List<PsiElementBase> {
    val elements = mutableListOf<PsiElementBase>()
    while (!atLineEnd() && !at(")") && !at(";")) {
      val start = startOffset()
      val name = parseDottedName() ?: break
      val asName = if (expect("as")) parseTargetName() else null
      elements += mk(PyImportElement(), start, name, asName)
      if (!expect(",")) break
    }
    return elements
  }

  protected fun parseDottedName(): PyReferenceExpression? {
    val start = startOffset()
    if (peek()?.type != PyTokenTypes.IDENTIFIER) return null
    p++
    var result = mk(PyReferenceExpression(), start)
    while (at(".") && peek(1)?.type == PyTokenTypes.IDENTIFIER) {
      p += 2
      result = mk(PyReferenceExpression(), start, result)
    }
    return result
  }

  protected fun parseTargetName(): PyTargetExpression? {
    val start = startOffset()
    if (peek()?.type != PyTokenTypes.IDENTIFIER) return null
    p++
    return mk(PyTargetExpression(), start)
  }

  /** A reference becomes a target; tuples, lists and parentheses become targets element by element. */
  protected fun toTarget(expression: PsiElementBase): PsiElementBase {
    when (expression) {
      is PyReferenceExpression -> {
        val target = PyTargetExpression()
        target.startOffset = expression.startOffset
        target.endOffset = expression.endOffset
        expression.childList.forEach { target.addChild(it as PsiElementBase) }
        return target
      }
      is PySequenceExpression, is PyParenthesizedExpression, is PyStarExpression -> {
        val children = expression.childList.map { toTarget(it as PsiElementBase) }
        expression.childList.clear()
        children.forEach(expression::addChild)
      }
    }
    return expression
  }

  // expressions

  protected fun parseExpressionList(allowStar: Boolean, stopAtIn: Boolean = false): PsiElementBase {
    val start = startOffset()
    val first = parseStarOrTest(stopAtIn)
    if (!at(",")) return first
    val elements = mutableListOf(first)
    while (expect(",")) {
      if (atLineEnd() || at("=") || at(")") || at(":") || at(";") || at("in") || at("]") || at("}")) break
      elements += parseStarOrTest(stopAtIn)
    }
    return mk(PyTupleExpression(), start, *elements.toTypedArray())
  }

  private fun parseStarOrTest(stopAtIn: Boolean = false): PsiElementBase {
    if (at("*") || at("**")) {
      val start = startOffset(); p++
      return mk(PyStarExpression(), start, if (stopAtIn) parseBinary(0, true) else parseTest())
    }
    return if (stopAtIn) parseBinary(0, true) else parseTest()
  }

  protected fun parseNamedTest(): PsiElementBase {
    val start = startOffset()
    val test = parseTest()
    // An assignment expression such as name := value becomes a PyBinaryExpression in this stub,
    // unlike the IDE, which builds a PyAssignmentExpression.
    if (at(":=")) { p++; return mk(PyBinaryExpression(), start, toTarget(test), parseTest()) }
    return test
  }

  protected fun parseTest(): PsiElementBase {
    val start = startOffset()
    if (at("lambda")) {
      p++
      val parameters = parseParameterList("", ":")
      expect(":")
      return mk(PyLambdaExpression(), start, parameters, parseTest())
    }
    if (at("yield")) {
      p++
      expect("from")
      // yield and yield from both become PyPrefixExpression here, and the from is dropped; the IDE
      // builds a PyYieldExpression.
      return mk(PyPrefixExpression(), start, if (atLineEnd() || at(")")) null else parseExpressionList(true))
    }
    val condition = parseBinary(0, false)
    if (at("if") ) {
      p++
      val test = parseBinary(0, false)
      val otherwise = if (expect("else")) parseTest() else null
      return mk(PyConditionalExpression(), start, condition, test, otherwise)
    }
    return condition
  }

  private val levels: List<Set<String>> = listOf(setOf("or"), setOf("and"), setOf("not"),
    setOf("<", ">", "==", ">=", "<=", "!=", "in", "not", "is"), setOf("|"), setOf("^"), setOf("&"), setOf("<<", ">>"),
    setOf("+", "-"), setOf("*", "/", "//", "%", "@"), setOf("+", "-", "~"), setOf("**"))

  private fun parseBinary(level: Int, stopAtIn: Boolean): PsiElementBase {
    val start = startOffset()
    if (level >= levels.size) return parseAwaitPrimary()
    if (level == 2 || level == 10) {
      if (levels[level].any { at(it) }) { p++; return mk(PyPrefixExpression(), start, parseBinary(level, stopAtIn)) }
      return parseBinary(level + 1, stopAtIn)
    }
    var left = parseBinary(level + 1, stopAtIn)
    while (!atEnd && levels[level].any { at(it) } && !(stopAtIn && at("in"))) {
      if (at("not") && !at("in", 1)) break
      if (at("is") && at("not", 1)) p++
      if (at("not")) p++
      p++
      val right = if (level == levels.size - 1) parseBinary(10, stopAtIn) else parseBinary(level + 1, stopAtIn)
      left = mk(PyBinaryExpression(), start, left, right)
    }
    return left
  }

  private fun parseAwaitPrimary(): PsiElementBase {
    val start = startOffset()
    if (at("await")) { p++; return mk(PyPrefixExpression(), start, parseAwaitPrimary()) }
    var result = parseAtom()
    while (true) {
      result = when {
        at(".") && peek(1)?.type == PyTokenTypes.IDENTIFIER -> { p += 2; mk(PyReferenceExpression(), start, result) }
        at("(") -> mk(PyCallExpression(), start, result, parseArgumentList())
        at("[") -> {
          p++
          val index = parseSubscript()
          expect("]")
          mk(PySubscriptionExpression(), start, result, index)
        }
        else -> return result
      }
    }
  }

  private fun parseSubscript(): PsiElementBase? {
    val start = startOffset()
    val items = mutableListOf<PsiElementBase>()
    while (!atEnd && !at("]")) {
      val itemStart = startOffset()
      val lower = if (at(":")) null else parseStarOrTest()
      if (at(":")) {
        val parts = mutableListOf<PsiElementBase?>(lower)
        while (expect(":")) if (!at(":") && !at("]") && !at(",")) parts += parseTest()
        items += mk(PySliceExpression(), itemStart, *parts.toTypedArray())
      }
      else items += lower!!
      if (!expect(",")) break
    }
    return if (items.size == 1 && !tokens[p - 1].text.equals(",")) items[0] else if (items.isEmpty()) null else mk(PyTupleExpression(), start, *items.toTypedArray())
  }

  protected fun parseArgumentList(): PyArgumentList {
    val start = startOffset()
    expect("(")
    val arguments = mutableListOf<PsiElementBase>()
    while (!atEnd && !at(")")) {
      val before = p
      val argumentStart = startOffset()
      if (peek()!!.type == PyTokenTypes.IDENTIFIER && at("=", 1)) {
        p += 2
        arguments += mk(PyKeywordArgument(), argumentStart, parseTest())
      }
      else {
        val value = parseStarOrTest()
        // A generator argument such as f(x for x in y) becomes a PyComprehensionElement sitting
        // among the arguments. The IDE builds a PyGeneratorExpression there, and likewise for a
        // parenthesized generator.
        arguments += if (at("for") || at("async")) parseComprehension(argumentStart, value) else value
      }
      if (!expect(",") && !at(")") && p == before) p++
    }
    expect(")")
    return mk(PyArgumentList(), start, *arguments.toTypedArray())
  }

  private fun parseComprehension(start: Int, element: PsiElementBase): PsiElementBase {
    val parts = mutableListOf(element)
    while (at("for") || at("async") || at("if")) {
      if (at("async")) p++
      if (expect("for")) {
        parts += toTarget(parseExpressionList(true, stopAtIn = true))
        expect("in")
        parts += parseBinary(0, false)
      }
      else { p++; parts += parseBinary(0, false) }
    }
    return mk(PyComprehensionElement(), start, *parts.toTypedArray())
  }

  protected open fun parseAtom(): PsiElementBase {
    val start = startOffset()
    val token = peek() ?: return mk(PyExpressionImpl(), start)
    when {
      token.type == PyTokenTypes.IDENTIFIER -> { p++; return mk(PyReferenceExpression(), start) }
      token.type == PyTokenTypes.NUMBER -> { p++; return mk(PyNumericLiteralExpression(), start) }
      token.type == PyTokenTypes.STRING -> {
        while (peek()?.type == PyTokenTypes.STRING) p++
        return mk(PyStringLiteralExpression(), start)
      }
      token.text == "True" || token.text == "False" -> { p++; return mk(PyBoolLiteralExpression(), start) }
      token.text == "None" -> { p++; return mk(PyNoneLiteralExpression(), start) }
      token.text == "(" -> {
        p++
        if (expect(")")) return mk(PyTupleExpression(), start)
        val inner = parseNamedTest().let { if (at("for") || at("async")) parseComprehension(it.startOffset, it) else it }
        if (at(",")) {
          val elements = mutableListOf(inner)
          while (expect(",") && !at(")")) elements += parseStarOrTest()
          expect(")")
          return mk(PyTupleExpression(), start, *elements.toTypedArray())
        }
        expect(")")
        return mk(PyParenthesizedExpression(), start, inner)
      }
      token.text == "[" || token.text == "{" -> {
        p++
        val close = if (token.text == "[") "]" else "}"
        val elements = mutableListOf<PsiElementBase>()
        var dict = false
        while (!atEnd && !at(close)) {
          val before = p
          val elementStart = startOffset()
          var element = parseStarOrTest()
          if (close == "}" && expect(":")) { dict = true; element = mk(PyKeyValueExpression(), elementStart, element, parseTest()) }
          // Comprehensions such as [x for x in y] or {k: v for k in y} stay list, dict or set
          // literals that hold a PyComprehensionElement. The IDE builds PyListCompExpression,
          // PyDictCompExpression and PySetCompExpression instead.
          elements += if (at("for") || at("async")) parseComprehension(elementStart, element) else element
          if (!expect(",") && !at(close) && p == before) p++
        }
        expect(close)
        val node = when {
          close == "]" -> PyListLiteralExpression()
          dict || elements.isEmpty() -> PyDictLiteralExpression()
          else -> PySetLiteralExpression()
        }
        return mk(node, start, *elements.toTypedArray())
      }
      token.text == "..." -> { p++; return mk(PyExpressionImpl(), start) }
      else -> { p++; return mk(PyExpressionImpl(), start) }
    }
  }

  // leaves

  /** Puts every token, spaces and comments included, under the deepest node whose range holds it. */
  private fun attachLeaves(node: PsiElementBase, from: Int): Int {
    var i = from
    val composites = node.childList.toList()
    node.childList.clear()
    var c = 0
    while (i < allTokens.size && allTokens[i].start < node.endOffset) {
      val composite = composites.getOrNull(c) as PsiElementBase?
      if (composite != null && allTokens[i].start >= composite.startOffset) {
        node.childList += composite
        c++
        i = attachLeaves(composite, i)
      }
      else {
        node.addChild(leaf(allTokens[i]))
        i++
      }
    }
    while (c < composites.size) node.childList += composites[c++]
    return i
  }

  private fun leaf(token: PyToken): PsiElementBase {
    val leaf = when (token.type) {
      PyTokenTypes.SPACE, PyTokenTypes.LINE_BREAK -> PsiWhiteSpaceImpl()
      PyTokenTypes.END_OF_LINE_COMMENT -> PsiCommentImpl(token.type)
      else -> LeafPsiElement(token.type)
    }
    leaf.startOffset = token.start
    leaf.endOffset = token.end
    return leaf
  }
}
