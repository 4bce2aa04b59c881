// Stand-in for the host IDE's Python PSI: the element classes the callers use, built by the stand-in's parser.
package com.jetbrains.python.psi

import com.intellij.psi.NavigatablePsiElement
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiNameIdentifierOwner
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.PsiReference
import com.intellij.psi.impl.LeafPsiElement
import com.intellij.psi.impl.PsiElementBase
import com.intellij.openapi.util.TextRange
import com.intellij.psi.ResolveResult
import com.jetbrains.python.psi.resolve.PyResolveContext
import com.jetbrains.python.psi.resolve.PyResolveUtil
import com.jetbrains.python.psi.resolve.QualifiedNameFinder
import com.jetbrains.python.psi.types.PyType
import com.jetbrains.python.psi.types.TypeEvalContext

interface PyElement : NavigatablePsiElement
interface PyExpression : PyElement
interface PyStatement : PyElement
interface PyTypedElement : PyElement
interface PyQualifiedNameOwner : PyElement {
  val qualifiedName: String?
}
interface ScopeOwner : PyElement

open class PyElementImpl : PsiElementBase(), PyElement {
  override fun getContainingFile(): PsiFile = super.getContainingFile()!!

  override fun accept(visitor: PsiElementVisitor) {
    if (visitor is PyElementVisitor) acceptPyVisitor(visitor) else visitor.visitElement(this)
  }

  protected open fun acceptPyVisitor(visitor: PyElementVisitor) = visitor.visitPyElement(this)

  inline fun <reified T : PsiElement> childOfType(): T? = childList.firstOrNull { it is T } as T?
  inline fun <reified T : PsiElement> childrenOfType(): List<T> = childList.filterIsInstance<T>()

  /** The identifier leaf that names this element, if any. */
  open val nameIdentifierLeaf: PsiElement?
    get() = childList.firstOrNull { it is LeafPsiElement && it.elementType == PyTokenTypes.IDENTIFIER }
}

open class PyExpressionImpl : PyElementImpl(), PyExpression, PyTypedElement {
  override fun acceptPyVisitor(visitor: PyElementVisitor) = visitor.visitPyExpression(this)
}

abstract class PyStatementImpl : PyElementImpl(), PyStatement {
  override fun acceptPyVisitor(visitor: PyElementVisitor) = visitor.visitPyStatement(this)
}

/** A name with an optional qualifier: `a`, `a.b`. */
abstract class PyQualifiedExpression : PyExpressionImpl() {
  val qualifier: PyExpression? get() = childList.firstOrNull() as? PyExpression
  val isQualified: Boolean get() = qualifier != null
  val referencedName: String? get() = nameIdentifierLeaf?.text
  override fun getName(): String? = referencedName
  override val nameIdentifierLeaf: PsiElement?
    get() = childList.lastOrNull { it is LeafPsiElement && it.elementType == PyTokenTypes.IDENTIFIER }
  override fun getTextOffset(): Int = nameIdentifierLeaf?.textRange?.startOffset ?: startOffset

  /** `a.b.c` as a dotted name, when every part is a plain name. */
  fun asQualifiedName(): QualifiedName? {
    val own = referencedName ?: return null
    val q = qualifier ?: return QualifiedName.fromComponents(own)
    return (q as? PyQualifiedExpression)?.asQualifiedName()?.append(own)
  }
}

class PyReferenceExpression : PyQualifiedExpression() {
  override fun acceptPyVisitor(visitor: PyElementVisitor) = visitor.visitPyReferenceExpression(this)

  /**
   * The context is not used: every reference here resolves the same way through PyResolveUtil,
   * while in the IDE the context's type evaluation takes part in resolving.
   */
  override fun getReference(): PsiPolyVariantReference = getReference(PyResolveContext.defaultContext(TypeEvalContext.codeInsightFallback(project)))

  fun getReference(context: PyResolveContext): PsiPolyVariantReference = object : PsiPolyVariantReference {
    override val element: PsiElement get() = this@PyReferenceExpression
    override val rangeInElement: TextRange
      get() = nameIdentifierLeaf?.textRange?.shiftRight(-startOffset) ?: TextRange(0, textLength)
    override fun resolve(): PsiElement? = multiResolve(false).firstOrNull()?.element
    override fun multiResolve(incompleteCode: Boolean): Array<ResolveResult> = PyResolveUtil.resolveReference(this@PyReferenceExpression).toTypedArray()
  }

}

open class PyTargetExpression : PyQualifiedExpression(), PyQualifiedNameOwner, PsiNameIdentifierOwner {
  override fun acceptPyVisitor(visitor: PyElementVisitor) = visitor.visitPyTargetExpression(this)
  override val nameIdentifier: PsiElement? get() = nameIdentifierLeaf

  /** The annotation of `x: T = v`, when written. */
  val annotation: PyAnnotation? get() = (parent as? PyAssignmentStatement)?.annotation?.takeIf { (parent as PyAssignmentStatement).targets.firstOrNull() == this }

  /**
   * Only a target whose parent is the assignment itself gets a value. In `a, b = 1, 2`, a has the
   * tuple as its parent and gets null here, where the IDE maps it to 1. In `a = b = 1`, both a and
   * b get 1.
   */
  fun findAssignedValue(): PyExpression? {
    val assignment = parent as? PyAssignmentStatement ?: return null
    return assignment.assignedValue?.takeIf { this in assignment.targets }
  }

  override val qualifiedName: String?
    get() {
      if (isQualified) return null
      val owner = PyResolveUtil.scopeOwner(this)
      return when (owner) {
        is PyFile -> QualifiedNameFinder.moduleName(owner)?.let { if (it.isEmpty()) name else "$it.$name" } ?: name
        is PyClass -> owner.qualifiedName?.let { "$it.$name" }
        else -> null
      }
    }
}

class PyAnnotation : PyElementImpl() {
  val value: PyExpression? get() = childOfType()
}

class PyStringLiteralExpression : PyExpressionImpl() {
  override fun acceptPyVisitor(visitor: PyElementVisitor) = visitor.visitPyStringLiteralExpression(this)

  /** The value of the literal, adjacent parts joined and simple escapes decoded. */
  val stringValue: String
    get() = childList.filterIsInstance<LeafPsiElement>().filter { it.elementType == PyTokenTypes.STRING }.joinToString("") { decode(it.text) }

  private fun decode(token: String): String {
    val prefix = token.takeWhile { it.isLetter() }
    val body = token.substring(prefix.length)
    val quoteLength = if (body.length >= 6 && (body.startsWith("\"\"\"") || body.startsWith("'''"))) 3 else 1
    val inner = body.substring(quoteLength, maxOf(quoteLength, body.length - quoteLength))
    if ('r' in prefix.lowercase()) return inner
    return inner.replace("\\n", "\n").replace("\\t", "\t").replace("\\'", "'").replace("\\\"", "\"").replace("\\\\", "\\")
  }
}

class PyNumericLiteralExpression : PyExpressionImpl()
class PyBoolLiteralExpression : PyExpressionImpl() {
  val value: Boolean get() = text == "True"
}
class PyNoneLiteralExpression : PyExpressionImpl()

/** A list, tuple, set or dict display, or a bare tuple `a, b`. */
open class PySequenceExpression : PyExpressionImpl() {
  val elements: Array<PyExpression> get() = childrenOfType<PyExpression>().toTypedArray()
}
class PyListLiteralExpression : PySequenceExpression()
class PyTupleExpression : PySequenceExpression()
class PySetLiteralExpression : PySequenceExpression()
class PyDictLiteralExpression : PySequenceExpression()
class PyKeyValueExpression : PyExpressionImpl() {
  val key: PyExpression get() = childrenOfType<PyExpression>()[0]
  val value: PyExpression? get() = childrenOfType<PyExpression>().getOrNull(1)
}
class PyComprehensionElement : PyExpressionImpl()
class PyParenthesizedExpression : PyExpressionImpl() {
  val containedExpression: PyExpression? get() = childOfType()
}
class PyBinaryExpression : PyExpressionImpl() {
  val leftExpression: PyExpression get() = childrenOfType<PyExpression>()[0]
  val rightExpression: PyExpression? get() = childrenOfType<PyExpression>().getOrNull(1)
}
class PyPrefixExpression : PyExpressionImpl() {
  val operand: PyExpression? get() = childOfType()
}
class PySubscriptionExpression : PyExpressionImpl() {
  val operand: PyExpression get() = childrenOfType<PyExpression>()[0]
}
class PySliceExpression : PyExpressionImpl()
class PyLambdaExpression : PyExpressionImpl()
class PyConditionalExpression : PyExpressionImpl()
class PyStarExpression : PyExpressionImpl()

class PyKeywordArgument : PyExpressionImpl() {
  val keyword: String? get() = nameIdentifierLeaf?.text
  val valueExpression: PyExpression? get() = childOfType()
}

class PyArgumentList : PyElementImpl() {
  val arguments: Array<PyExpression> get() = childrenOfType<PyExpression>().toTypedArray()
  fun getKeywordArgument(name: String): PyKeywordArgument? = childrenOfType<PyKeywordArgument>().firstOrNull { it.keyword == name }
}

class PyCallExpression : PyExpressionImpl() {
  override fun acceptPyVisitor(visitor: PyElementVisitor) = visitor.visitPyCallExpression(this)
  val callee: PyExpression? get() = childList.firstOrNull() as? PyExpression
  val argumentList: PyArgumentList? get() = childOfType()
  val arguments: Array<PyExpression> get() = argumentList?.arguments ?: emptyArray()
  fun getKeywordArgument(name: String): PyExpression? = argumentList?.getKeywordArgument(name)?.valueExpression

  /** The positional argument at the index, else the keyword argument of that name. */
  fun <T : PsiElement> getArgument(index: Int, keyword: String, cls: Class<T>): T? {
    val value = getKeywordArgument(keyword) ?: arguments.filter { it !is PyKeywordArgument }.getOrNull(index)
    return if (cls.isInstance(value)) cls.cast(value) else null
  }

  fun isCalleeText(vararg names: String): Boolean = (callee as? PyQualifiedExpression)?.referencedName in names
}

// Statements

class PyExpressionStatement : PyStatementImpl() {
  override fun acceptPyVisitor(visitor: PyElementVisitor) = visitor.visitPyExpressionStatement(this)
  val expression: PyExpression get() = childOfType()!!
}

class PyAssignmentStatement : PyStatementImpl() {
  override fun acceptPyVisitor(visitor: PyElementVisitor) = visitor.visitPyAssignmentStatement(this)
  val annotation: PyAnnotation? get() = childOfType()

  /** Every name bound by the statement, those inside tuples included. */
  val targets: Array<PyExpression>
    get() = childList.dropLast(if (assignedValue != null) 1 else 0).filterIsInstance<PyExpression>()
      .flatMap { if (it is PySequenceExpression || it is PyParenthesizedExpression) PsiTreeWalk.targets(it) else listOf(it) }.toTypedArray()

  val assignedValue: PyExpression?
    get() = childList.lastOrNull { it is PyExpression }?.takeIf { last -> childList.any { it is LeafPsiElement && it.text == "=" && it.textRange.endOffset <= last.textRange.startOffset } } as PyExpression?

}

class PyAugAssignmentStatement : PyStatementImpl() {
  val target: PyExpression get() = childrenOfType<PyExpression>()[0]
  val value: PyExpression? get() = childrenOfType<PyExpression>().getOrNull(1)
}

class PyReturnStatement : PyStatementImpl() {
  val expression: PyExpression? get() = childOfType()
}

class PyPassStatement : PyStatementImpl()

/** Any other one-line statement (`del`, `global`, `raise`, `assert`, `break`, ...). */
class PySimpleStatement : PyStatementImpl() {
  val keyword: String get() = firstChild?.text.orEmpty()
}

open class PyImportElement : PyElementImpl() {
  val importReferenceExpression: PyReferenceExpression? get() = childOfType()
  val importedQName: QualifiedName? get() = importReferenceExpression?.asQualifiedName()
  val asNameElement: PyTargetExpression? get() = childOfType()
  val asName: String? get() = asNameElement?.name
  /** The name this import binds in its scope. */
  val visibleName: String? get() = asName ?: importedQName?.components?.firstOrNull()?.takeIf { parent !is PyFromImportStatement } ?: importedQName?.lastComponent
}

class PyImportStatement : PyStatementImpl() {
  val importElements: Array<PyImportElement> get() = childrenOfType<PyImportElement>().toTypedArray()
}

class PyFromImportStatement : PyStatementImpl() {
  val importElements: Array<PyImportElement> get() = childrenOfType<PyImportElement>().toTypedArray()
  val importSource: PyReferenceExpression? get() = childList.firstOrNull { it is PyReferenceExpression } as PyReferenceExpression?
  /** Leading dots of a relative import. */
  val relativeLevel: Int
    get() = childList.takeWhile { it !is PyReferenceExpression && !(it is LeafPsiElement && it.text == "import") }.sumOf { if (it.text == ".") 1 else if (it.text == "...") 3 else 0 }
  val importSourceQName: QualifiedName? get() = importSource?.asQualifiedName()
}

class PyStatementList : PyElementImpl() {
  val statements: Array<PyStatement> get() = childrenOfType<PyStatement>().toTypedArray()
}

/** One clause of a compound statement: `if ...:`, `else:`, `except ...:`. */
class PyStatementPart : PyElementImpl() {
  val statementList: PyStatementList get() = childOfType()!!
  val condition: PyExpression? get() = childOfType()
}

abstract class PyCompoundStatement : PyStatementImpl() {
  val parts: List<PyStatementPart> get() = childrenOfType()
}
class PyIfStatement : PyCompoundStatement()
class PyWhileStatement : PyCompoundStatement()
class PyForStatement : PyCompoundStatement()
class PyTryExceptStatement : PyCompoundStatement()
class PyWithStatement : PyCompoundStatement()

class PyDecorator : PyElementImpl() {
  val expression: PyExpression? get() = childOfType()
  val callee: PyExpression? get() = (expression as? PyCallExpression)?.callee ?: expression
  val argumentList: PyArgumentList? get() = (expression as? PyCallExpression)?.argumentList
  val qualifiedName: QualifiedName? get() = (callee as? PyQualifiedExpression)?.asQualifiedName()
  override fun getName(): String? = (callee as? PyQualifiedExpression)?.referencedName
}

class PyDecoratorList : PyElementImpl() {
  val decorators: Array<PyDecorator> get() = childrenOfType<PyDecorator>().toTypedArray()
  fun findDecorator(name: String): PyDecorator? = decorators.firstOrNull { it.qualifiedName?.toString() == name || it.name == name }
}

class PyNamedParameter : PyElementImpl() {
  override fun getName(): String? = nameIdentifierLeaf?.text
  val defaultValue: PyExpression? get() = childOfType()
  val annotation: PyAnnotation? get() = childOfType()
}

class PyParameterList : PyElementImpl() {
  val parameters: Array<PyNamedParameter> get() = childrenOfType<PyNamedParameter>().toTypedArray()
}

/** A `def` or `class`: named by its identifier, with decorators, a body and a qualified name. */
abstract class PyDefinitionImpl : PyStatementImpl(), PyQualifiedNameOwner, PsiNameIdentifierOwner, ScopeOwner, PyTypedElement {
  override fun getName(): String? = nameIdentifierLeaf?.text
  override val nameIdentifier: PsiElement? get() = nameIdentifierLeaf
  override fun getTextOffset(): Int = nameIdentifierLeaf?.textRange?.startOffset ?: startOffset
  val decoratorList: PyDecoratorList? get() = childOfType()
  val statementList: PyStatementList get() = childOfType()!!
  override val qualifiedName: String? get() = QualifiedNameFinder.getQualifiedName(this)
}

class PyFunction : PyDefinitionImpl() {
  override fun acceptPyVisitor(visitor: PyElementVisitor) = visitor.visitPyFunction(this)
  val parameterList: PyParameterList get() = childOfType()!!
  val annotation: PyAnnotation? get() = childOfType()
  /** A method decorated with `@property`. */
  val isProperty: Boolean get() = decoratorList?.findDecorator("property") != null
}

class PyClass : PyDefinitionImpl() {
  override fun acceptPyVisitor(visitor: PyElementVisitor) = visitor.visitPyClass(this)
  val superClassExpressionList: PyArgumentList? get() = childOfType()
  val superClassExpressions: Array<PyExpression> get() = superClassExpressionList?.arguments?.filter { it !is PyKeywordArgument }?.toTypedArray() ?: emptyArray()
  val methods: Array<PyFunction> get() = statementList.statements.filterIsInstance<PyFunction>().toTypedArray()
  val classAttributes: List<PyTargetExpression>
    get() = statementList.statements.filterIsInstance<PyAssignmentStatement>().flatMap { s -> s.targets.filterIsInstance<PyTargetExpression>() }

  /**
   * Inherited lookup follows the depth-first order of getSuperClasses, not Python's method
   * resolution order. With D(B, C), B(A), C(A) and a method defined in both A and C, D finds A's
   * version here, where Python picks C's.
   */
  fun findMethodByName(name: String, inherited: Boolean, context: TypeEvalContext?): PyFunction? =
    methods.firstOrNull { it.name == name } ?: if (inherited) getSuperClasses(context).firstNotNullOfOrNull { it.findMethodByName(name, false, context) } else null

  fun findClassAttribute(name: String, inherited: Boolean, context: TypeEvalContext?): PyTargetExpression? =
    classAttributes.firstOrNull { it.name == name } ?: if (inherited) getSuperClasses(context).firstNotNullOfOrNull { it.findClassAttribute(name, false, context) } else null

  /** The classes this one derives from that resolve to source, nearest first. */
  fun getSuperClasses(context: TypeEvalContext?): List<PyClass> {
    // Collects every ancestor depth-first, not only the direct bases that the IDE's
    // getSuperClasses returns; the IDE gives all ancestors in MRO order through
    // getAncestorClasses. For D(B, C), B(A), C(A), this yields B, A, C, while the MRO after D is
    // B, C, A. A base seen twice is kept at its first position and not walked again.
    val result = LinkedHashSet<PyClass>()
    fun collect(cls: PyClass) {
      for (expression in cls.superClassExpressions) {
        val resolved = (expression as? PyReferenceExpression)?.reference?.resolve() as? PyClass ?: continue
        if (result.add(resolved)) collect(resolved)
      }
    }
    collect(this)
    return result.toList()
  }

  /** Qualified names of the base classes, resolved through imports as far as source allows, nearest first. */
  fun getAncestorQualifiedNames(context: TypeEvalContext?): List<String> {
    val result = LinkedHashSet<String>()
    fun collect(cls: PyClass) {
      for (expression in cls.superClassExpressions) {
        val ref = expression as? PyQualifiedExpression ?: continue
        when (val resolved = PyResolveUtil.resolveQualifiedExpression(ref)) {
          is PyClass -> if (result.add(resolved.qualifiedName ?: continue)) collect(resolved)
          else -> PyResolveUtil.importedQualifiedName(ref)?.let { result += it }
        }
      }
    }
    collect(this)
    return result.toList()
  }

  /**
   * A class written without bases has no ancestors here, so even object is not matched, though in
   * Python 3 every class derives from object.
   */
  fun isSubclass(superQName: String, context: TypeEvalContext?): Boolean = superQName in getAncestorQualifiedNames(context)

  fun findProperty(name: String, inherited: Boolean, context: TypeEvalContext?): Property? =
    (if (inherited) getPropertiesInherited(context) else PyUtil.getProperties(this))[name]

  /** The properties of this class and its bases, the nearest definition of a name winning. */
  fun getPropertiesInherited(context: TypeEvalContext?): Map<String, Property> =
    (getSuperClasses(context).reversed() + this).fold(mapOf()) { all, cls -> all + PyUtil.getProperties(cls) }
}

object PsiTreeWalk {
  fun targets(expression: PsiElement): List<PyExpression> = expression.children.flatMap {
    when (it) {
      is PySequenceExpression, is PyParenthesizedExpression -> targets(it)
      is PyExpression -> listOf(it)
      else -> emptyList()
    }
  }
}

interface PyFile : PyElement, PsiFile, ScopeOwner {
  val statements: List<PyStatement>
  val topLevelClasses: List<PyClass> get() = statements.filterIsInstance<PyClass>()
  val topLevelFunctions: List<PyFunction> get() = statements.filterIsInstance<PyFunction>()
  /**
   * Takes every top-level import in the file, wherever it stands; the IDE's import block holds
   * only the imports at the start of the file.
   */
  val importBlock: List<PyStatement> get() = statements.filter { it is PyImportStatement || it is PyFromImportStatement }
  fun findTopLevelClass(name: String): PyClass? = topLevelClasses.firstOrNull { it.name == name }
  fun findTopLevelFunction(name: String): PyFunction? = topLevelFunctions.firstOrNull { it.name == name }

  /** The definitions a name at module level stands for, imported ones followed into their modules. */
  fun multiResolveName(name: String): List<ResolveResult> = PyResolveUtil.resolveInScope(this, name, null)
}

open class PyElementVisitor : PsiElementVisitor() {
  open fun visitPyElement(node: PyElement) = visitElement(node)
  open fun visitPyExpression(node: PyExpression) = visitPyElement(node)
  open fun visitPyStatement(node: PyStatement) = visitPyElement(node)
  open fun visitPyReferenceExpression(node: PyReferenceExpression) = visitPyExpression(node)
  open fun visitPyTargetExpression(node: PyTargetExpression) = visitPyExpression(node)
  open fun visitPyCallExpression(node: PyCallExpression) = visitPyExpression(node)
  open fun visitPyStringLiteralExpression(node: PyStringLiteralExpression) = visitPyExpression(node)
  open fun visitPyExpressionStatement(node: PyExpressionStatement) = visitPyStatement(node)
  open fun visitPyAssignmentStatement(node: PyAssignmentStatement) = visitPyStatement(node)
  open fun visitPyFunction(node: PyFunction) = visitPyStatement(node)
  open fun visitPyClass(node: PyClass) = visitPyStatement(node)
  open fun visitPyFile(node: PyFile) = visitFile(node)
}


/** A dotted name such as `flask.Flask`. */
class QualifiedName private constructor(val components: List<String>) {
  val lastComponent: String? get() = components.lastOrNull()
  val firstComponent: String? get() = components.firstOrNull()
  val componentCount: Int get() = components.size
  fun append(name: String) = QualifiedName(components + name)
  fun append(other: QualifiedName) = QualifiedName(components + other.components)
  override fun toString() = components.joinToString(".")
  override fun equals(other: Any?) = other is QualifiedName && other.components == components
  override fun hashCode() = components.hashCode()

  companion object {
    @JvmStatic fun fromComponents(vararg components: String) = QualifiedName(components.toList())
    @JvmStatic fun fromComponents(components: Collection<String>) = QualifiedName(components.toList())
    @JvmStatic fun fromDottedString(text: String) = QualifiedName(if (text.isEmpty()) emptyList() else text.split('.'))
  }
}

