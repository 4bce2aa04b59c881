// Stand-in for the host IDE's Python type evaluation: the types of names, calls and literals as far as source shows them.
package com.jetbrains.python.psi.types

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.jetbrains.python.psi.*
import com.jetbrains.python.psi.resolve.PyResolveUtil

interface PyType {
  val name: String?
}

/** A class, or an instance of it; the class may be known only by its qualified name, outside the project. */
class PyClassType(val pyClass: PyClass?, val classQName: String, val isDefinition: Boolean) : PyType {
  override val name: String? get() = classQName.substringAfterLast('.')
  override fun toString() = "PyClassType($classQName${if (isDefinition) ", definition" else ""})"
}

class TypeEvalContext private constructor(val origin: PsiFile?) {
  private val evaluating = mutableSetOf<PsiElement>()

  fun maySwitchToAST(element: PsiElement): Boolean = origin == null || element.containingFile == origin

  fun getType(element: PyTypedElement): PyType? {
    if (!evaluating.add(element)) return null
    try {
      // Functions get no type here, and literals are judged only by their text, so "1e5" counts as
      // int and "2j" as int; in Python, both of those are not ints.
      return when (element) {
        is PyTargetExpression -> element.annotation?.value?.let(::typeOfAnnotation) ?: element.findAssignedValue()?.let { getType(it as PyTypedElement) }
        is PyReferenceExpression -> when (val resolved = element.reference.resolve()) {
          is PyTypedElement -> getType(resolved)
          is PyImportElement -> PyResolveUtil.importedQualifiedName(element)?.let { PyClassType(null, it, true) }
          else -> null
        }
        is PyClass -> PyClassType(element, element.qualifiedName ?: element.name.orEmpty(), true)
        is PyFunction -> null
        is PyCallExpression -> callType(element)
        is PyParenthesizedExpression -> element.containedExpression?.let { getType(it as PyTypedElement) }
        is PyStringLiteralExpression -> PyClassType(null, "str", false)
        is PyNumericLiteralExpression -> PyClassType(null, if ('.' in element.text) "float" else "int", false)
        is PyListLiteralExpression -> PyClassType(null, "list", false)
        is PyDictLiteralExpression -> PyClassType(null, "dict", false)
        is PyTupleExpression -> PyClassType(null, "tuple", false)
        else -> null
      }
    }
    finally {
      evaluating.remove(element)
    }
  }

  private fun typeOfAnnotation(expression: PyExpression): PyType? =
    (getType(expression as PyTypedElement) as? PyClassType)?.let { PyClassType(it.pyClass, it.classQName, false) }

  /** Calling a class gives its instance; calling a function gives its annotated or returned type. */
  private fun callType(call: PyCallExpression): PyType? {
    val callee = call.callee as? PyReferenceExpression ?: return null
    return when (val resolved = callee.reference.resolve()) {
      is PyFunction -> resolved.annotation?.value?.let(::typeOfAnnotation)
                       ?: com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(resolved.statementList, PyReturnStatement::class.java)
                         .firstNotNullOfOrNull { r -> r.expression?.let { getType(it as PyTypedElement) } }
      else -> (getType(callee) as? PyClassType)?.takeIf { it.isDefinition }?.let { PyClassType(it.pyClass, it.classQName, false) }
    }
  }

  companion object {
    @JvmStatic fun codeAnalysis(project: Project, file: PsiFile?) = TypeEvalContext(file)
    @JvmStatic fun codeInsightFallback(project: Project?) = TypeEvalContext(null)
  }
}
