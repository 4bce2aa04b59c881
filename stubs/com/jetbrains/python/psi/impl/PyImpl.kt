// Stand-in for the host IDE's Python file implementation and imported-module element, written here from the callers.
package com.jetbrains.python.psi.impl

import com.intellij.lang.Language
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.impl.PsiElementBase
import com.intellij.psi.impl.PsiFileBase
import com.intellij.psi.stubs.StubElement
import com.jetbrains.python.PythonLanguage
import com.jetbrains.python.psi.*
import com.jetbrains.python.psi.resolve.PyResolveUtil

open class PyFileImpl @JvmOverloads constructor(viewProvider: FileViewProvider, language: Language = PythonLanguage.INSTANCE)
  : PsiFileBase(viewProvider, language), PyFile {

  init {
    createParser(viewProvider.contents.toString()).parseInto(this)
  }

  /** The parser of this file's dialect; plain Python here. */
  protected open fun createParser(text: String): PyParser = PyParser(text)

  override val statements: List<PyStatement> get() = childList.filterIsInstance<PyStatement>()

  override fun accept(visitor: PsiElementVisitor) {
    if (visitor is PyElementVisitor) visitor.visitPyFile(this) else visitor.visitFile(this)
  }

  /**
   * Always null in this stub, so callers never get a stub tree; the real file can return its stub
   * while its AST is not loaded.
   */
  open fun getStub(): StubElement<*>? = null
  override fun toString(): String = "PyFile:$name"
}

/** The module a dotted `import a.b` binds under its first name. */
class PyImportedModule(val importElement: PyImportElement, val importedPrefix: QualifiedName) : PsiElementBase() {
  init {
    startOffset = importElement.textRange.startOffset
    endOffset = importElement.textRange.endOffset
    parentElement = importElement
  }

  override fun getName(): String? = importedPrefix.lastComponent
  override fun isValid(): Boolean = importElement.isValid

  fun resolveSubmodule(name: String): PsiElement? =
    (importElement.containingFile as? PyFile)?.let { PyResolveUtil.findModule(it, importedPrefix.append(name), 0) }
  override fun equals(other: Any?) = other is PyImportedModule && other.importElement == importElement && other.importedPrefix == importedPrefix
  override fun hashCode() = importElement.hashCode() * 31 + importedPrefix.hashCode()
}
