// Stand-in for the host IDE's Python name resolution: a name is looked up in its scopes and the file's
// imports, and an import is followed into the module it names under the project's content roots.
package com.jetbrains.python.psi.resolve

import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementResolveResult
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.ResolveResult
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.psi.*
import com.jetbrains.python.psi.impl.PyImportedModule
import com.jetbrains.python.psi.types.TypeEvalContext

/**
 * Carries no rating here: the real result also takes a rate, which resolving uses to rank
 * candidates.
 */
open class RatedResolveResult(element: PsiElement) : PsiElementResolveResult(element)

/** A name brought by an import: the element it stands for, and the import element that defines it. */
class ImportedResolveResult(element: PsiElement, val definer: PsiElement?) : RatedResolveResult(element)

class PyResolveContext private constructor(val typeEvalContext: TypeEvalContext) {
  companion object {
    @JvmStatic fun defaultContext(context: TypeEvalContext) = PyResolveContext(context)
  }
}

object QualifiedNameFinder {
  /** The dotted module name of a file, from its path under its module's content root. */
  fun moduleName(file: PyFile): String? {
    val vFile = file.virtualFile ?: return null
    val root = ModuleUtilCore.findModuleForFile(vFile, file.project)?.contentRoot ?: return vFile.nameWithoutExtension
    val relative = root.relativize(vFile.nioPath).toString().replace('\\', '/').substringBeforeLast('.')
    return relative.removeSuffix("/__init__").removeSuffix("__init__").replace('/', '.')
  }

  @JvmStatic fun getQualifiedName(element: PyElement): String? {
    val name = element.name ?: return null
    return when (val owner = PyResolveUtil.scopeOwner(element)) {
      is PyFile -> moduleName(owner)?.let { if (it.isEmpty()) name else "$it.$name" }
      is PyClass -> owner.qualifiedName?.let { "$it.$name" }
      else -> null
    }
  }
}

object PyResolveUtil {
  /** The function, class or file whose scope holds the element. */
  fun scopeOwner(element: PsiElement): ScopeOwner? {
    var current = element.parent
    while (current != null) {
      if (current is ScopeOwner) return current
      current = current.parent
    }
    return null
  }

  /** The statements of a scope, with those of nested compound statements (not of nested scopes), in order. */
  fun scopeStatements(owner: ScopeOwner): List<PyStatement> {
    val top = when (owner) {
      is PyFile -> owner.statements
      is PyFunction -> owner.statementList.statements.toList()
      is PyClass -> owner.statementList.statements.toList()
      else -> emptyList()
    }
    return top.flatMap { statement ->
      if (statement is PyCompoundStatement) listOf(statement) + statement.parts.flatMap { part -> flatten(part.statementList) } else listOf(statement)
    }
  }

  private fun flatten(list: PyStatementList): List<PyStatement> = list.statements.flatMap { statement ->
    if (statement is PyCompoundStatement) listOf(statement) + statement.parts.flatMap { flatten(it.statementList) } else listOf(statement)
  }

  /** Elements that bind a name in a scope: targets, functions, classes, import elements, parameters. */
  fun definitionsIn(owner: ScopeOwner, name: String): List<PsiElement> {
    val result = mutableListOf<PsiElement>()
    if (owner is PyFunction) owner.parameterList.parameters.filter { it.name == name }.forEach { result += it }
    for (statement in scopeStatements(owner)) {
      when (statement) {
        is PyAssignmentStatement -> statement.targets.filter { it is PyTargetExpression && it.name == name }.forEach { result += it }
        is PyFunction, is PyClass -> if (statement.name == name) result += statement
        is PyImportStatement -> statement.importElements.filter { it.visibleName == name }.forEach { result += it }
        is PyFromImportStatement -> statement.importElements.filter { it.visibleName == name }.forEach { result += it }
        is PyCompoundStatement -> statement.parts.forEach { part ->
          com.intellij.psi.util.PsiTreeUtil.getChildrenOfTypeAsList(part, PyTargetExpression::class.java).filter { it.name == name }.forEach { result += it }
        }
        else -> com.intellij.psi.util.PsiTreeUtil.getChildrenOfTypeAsList(statement, PyTargetExpression::class.java).filter { it.name == name }.forEach { result += it }
      }
    }
    return result
  }

  /** Resolves a name in a scope and then the enclosing ones (class scopes skipped for inner functions). */
  fun resolveInScope(owner: ScopeOwner, name: String, place: PsiElement?): List<ResolveResult> {
    var scope: ScopeOwner? = owner
    var first = true
    while (scope != null) {
      if (first || scope !is PyClass) {
        val definitions = definitionsIn(scope, name)
        if (definitions.isNotEmpty()) return definitions.map(::followImport)
      }
      first = false
      scope = scopeOwner(scope)
    }
    // A name bound in no enclosing scope gives an empty list, because this stub has no builtins
    // scope; in Python, such names fall back to the builtins.
    return emptyList()
  }

  fun resolveReference(reference: PyReferenceExpression): List<ResolveResult> {
    val name = reference.referencedName ?: return emptyList()
    val qualifier = reference.qualifier
    if (qualifier == null) {
      val owner = scopeOwner(reference) ?: return emptyList()
      return resolveInScope(owner, name, reference)
    }
    // The qualifier is followed only through its own reference, so attributes of an instance or of
    // a call's result are never found; the real resolver looks them up through the qualifier's
    // type.
    val container = (qualifier as? PyReferenceExpression)?.reference?.resolve() ?: return emptyList()
    return when (container) {
      is PyFile -> definitionsIn(container, name).map(::followImport)
      is PyClass -> (container.findMethodByName(name, true, null) ?: container.findClassAttribute(name, true, null))?.let { listOf(RatedResolveResult(it)) }.orEmpty()
      is PyImportedModule -> listOfNotNull(container.resolveSubmodule(name)?.let { RatedResolveResult(it) })
      else -> emptyList()
    }
  }

  /** An import element stands for what it names in its module, when that module is in the project. */
  private fun followImport(element: PsiElement): ResolveResult {
    if (element !is PyImportElement) return RatedResolveResult(element)
    val target = resolveImportElement(element) ?: return ImportedResolveResult(element, element)
    return ImportedResolveResult(target, element)
  }

  fun resolveImportElement(element: PyImportElement): PsiElement? {
    val qName = element.importedQName ?: return null
    val statement = element.parent
    if (statement is PyFromImportStatement) {
      val file = element.containingFile as? PyFile ?: return null
      val source = findModule(file, statement.importSourceQName, statement.relativeLevel) ?: return null
      if (source is PyFile) {
        definitionsIn(source, qName.toString()).firstOrNull()?.let { return (followImport(it).element) }
      }
      return findModule(file, (statement.importSourceQName ?: QualifiedName.fromComponents()).append(qName), statement.relativeLevel)
    }
    val file = element.containingFile as? PyFile ?: return null
    if (element.asName != null || qName.componentCount == 1) return findModule(file, qName, 0) ?: PyImportedModule(element, qName)
    return PyImportedModule(element, QualifiedName.fromComponents(qName.firstComponent!!))
  }

  /** The module file or package of a dotted name, relative to the file for a relative import, else to the content root. */
  fun findModule(from: PyFile, qName: QualifiedName?, level: Int): PsiFile? {
    val vFile = from.virtualFile ?: return null
    val base: VirtualFile = if (level > 0) {
      generateSequence(vFile.parent) { it.parent }.drop(level - 1).firstOrNull() ?: return null
    }
    else ModuleUtilCore.findModuleForFile(vFile, from.project)?.contentRootFile ?: vFile.parent ?: return null
    val components = qName?.components.orEmpty()
    if (components.isEmpty()) return base.findChild("__init__.py")?.let { PsiManager.getInstance(from.project).findFile(it) }
    val path = components.joinToString("/")
    // A module file wins over a package folder of the same name here; Python's path finder takes
    // the package first.
    val found = base.findFileByRelativePath("$path.py") ?: base.findFileByRelativePath("$path/__init__.py") ?: return null
    return PsiManager.getInstance(from.project).findFile(found)
  }

  fun resolveQualifiedExpression(expression: PyQualifiedExpression): PsiElement? =
    (expression as? PyReferenceExpression)?.reference?.resolve()

  /** The dotted name an expression stands for through the file's imports, even when the module is not in the project. */
  fun importedQualifiedName(expression: PyQualifiedExpression): String? {
    val qName = expression.asQualifiedName() ?: return null
    val file = expression.containingFile as? PyFile ?: return qName.toString()
    val head = qName.firstComponent!!
    for (statement in file.importBlock) {
      for (element in (statement as? PyFromImportStatement)?.importElements.orEmpty()) {
        if (element.visibleName == head) {
          val source = (statement as PyFromImportStatement).importSourceQName?.toString().orEmpty()
          val imported = listOf(source, element.importedQName.toString()).filter { it.isNotEmpty() }.joinToString(".")
          return (listOf(imported) + qName.components.drop(1)).joinToString(".")
        }
      }
      for (element in (statement as? PyImportStatement)?.importElements.orEmpty()) {
        if (element.visibleName == head) return (listOf(element.importedQName.toString()) + qName.components.drop(1)).joinToString(".")
      }
    }
    return qName.toString()
  }
}
