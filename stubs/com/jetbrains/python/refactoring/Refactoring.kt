// Stand-in for the host IDE's Python def-use analysis: the definitions of a name that reach a place in its scope,
// worked out over the scope's statements, branches, loops and handlers.
package com.jetbrains.python.refactoring

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementResolveResult
import com.intellij.psi.impl.PsiElementBase
import com.intellij.psi.util.PsiTreeUtil
import com.jetbrains.python.psi.*
import com.jetbrains.python.psi.types.TypeEvalContext

object PyDefUseUtil {
  @JvmStatic fun getLatestDefs(owner: ScopeOwner, name: String?, anchor: PsiElement, acceptTypeAssertions: Boolean,
                               acceptImplicitImports: Boolean, context: TypeEvalContext): List<PsiElementResolveResult> {
    val flow = Flow(name ?: return emptyList(), anchor)
    // Only a file scope works in this stub: any other owner fails the cast, and the
    // type-assertion, implicit-import and context arguments are ignored.
    flow.block((owner as PyFile).statements.toTypedArray(), emptySet())
    return flow.reached.map(::PsiElementResolveResult)
  }

  /** Carries the set of definitions in effect along the statements; the anchor collects every set that reaches it. */
  private class Flow(val name: String, val anchor: PsiElement) {
    val reached = LinkedHashSet<PsiElement>()

    fun block(statements: Array<PyStatement>, defs: Set<PsiElement>): Set<PsiElement> = statements.fold(defs) { d, s -> statement(s, d) }

    private fun body(part: PyStatementPart, defs: Set<PsiElement>) = block(part.statementList.statements, defs)

    private fun header(part: PyStatementPart, defs: Set<PsiElement>): Set<PsiElement> =
      part.children.filter { it is PyElement && it !is PyStatementList }.fold(defs) { d, e -> simple(e, d) }

    /**
     * Return, raise, break and continue do not end the flow here, so bindings after them still
     * reach later statements, unlike a real control-flow graph.
     */
    private fun statement(s: PyStatement, defs: Set<PsiElement>): Set<PsiElement> {
      if (s !is PyCompoundStatement) return simple(s, defs)
      val parts = s.parts
      return when (s) {
        is PyWhileStatement, is PyForStatement -> {
          // The body runs zero or more times: what it leaves flows back to its start once more.
          val head = header(parts[0], defs)
          val out = head + body(parts[0], header(parts[0], head + body(parts[0], head)))
          parts.getOrNull(1)?.let { body(it, out) } ?: out
        }
        is PyTryExceptStatement -> {
          var out = body(parts[0], defs)
          var handled = emptySet<PsiElement>()
          for (part in parts.drop(1)) when (part.firstChild?.text) {
            "except" -> handled = handled + body(part, header(part, defs + out))
            "else" -> out = body(part, out)
            else -> return body(part, defs + out + handled)
          }
          out + handled
        }
        is PyIfStatement -> {
          var flowing = defs
          val outs = parts.flatMap { part -> flowing = header(part, flowing); body(part, flowing) }.toMutableSet()
          if (parts.last().firstChild?.text != "else") outs += flowing
          outs
        }
        else -> parts.fold(defs) { d, part -> body(part, header(part, d)) }
      }
    }

    /** Without branches: the anchor inside sees the incoming definitions; the statement's own bindings replace them. */
    private fun simple(s: PsiElement, defs: Set<PsiElement>): Set<PsiElement> {
      if (PsiTreeUtil.isAncestor(s, anchor, false)) reached += defs
      val bound = when (s) {
        is PyFunction, is PyClass -> listOf(s).filter { (it as PsiElementBase).name == name }
        is PyImportStatement, is PyFromImportStatement -> PsiTreeUtil.findChildrenOfType(s, PyImportElement::class.java).filter { it.visibleName == name }
        else -> (listOfNotNull(s as? PyTargetExpression) + PsiTreeUtil.findChildrenOfType(s, PyTargetExpression::class.java))
          .filter { it.name == name && !it.isQualified }
      }
      return if (bound.isEmpty()) defs else bound.toSet()
    }
  }
}
