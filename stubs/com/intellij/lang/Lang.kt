// Stand-in for the host IDE's language and AST node types, written here from the callers.
package com.intellij.lang

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

open class Language(val id: String) {
  open val displayName: String get() = id
  override fun toString(): String = "Language: $id"
}

/** The stand-in's PSI is its own tree; a node only wraps its element. */
class ASTNode(val psi: PsiElement) {
  val text: String get() = psi.text
  val textRange: TextRange get() = psi.textRange
  val startOffset: Int get() = psi.textRange.startOffset
}
