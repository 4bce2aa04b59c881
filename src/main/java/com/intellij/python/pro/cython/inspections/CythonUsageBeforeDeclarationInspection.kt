/*
 * Reports references in Cython files that use a Cython variable at file level before its
 * declaration reaches them. The visitor first resolves each reference. It goes on only when a
 * resolved target is a Cython variable and no resolve result comes through a cimport. It then asks
 * the def-use analysis which definitions of the name reach the reference, and reports the
 * reference when none of them is a Cython variable.
 */
package com.intellij.python.pro.cython.inspections

import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiElementVisitor
import com.intellij.python.pro.cython.CythonBundle
import com.intellij.python.pro.cython.psi.CythonCImportElement
import com.intellij.python.pro.cython.psi.CythonFile
import com.intellij.python.pro.cython.psi.CythonVariable
import com.jetbrains.python.codeInsight.dataflow.scope.ScopeUtil
import com.jetbrains.python.inspections.PyInspection
import com.jetbrains.python.inspections.PyInspectionVisitor
import com.jetbrains.python.psi.PyReferenceExpression
import com.jetbrains.python.psi.resolve.ImportedResolveResult
import com.jetbrains.python.psi.resolve.PyResolveContext
import com.jetbrains.python.psi.types.TypeEvalContext
import com.jetbrains.python.refactoring.PyDefUseUtil

class CythonUsageBeforeDeclarationInspection : PyInspection() {

  override fun buildVisitor(
    holder: ProblemsHolder,
    isOnTheFly: Boolean,
    session: LocalInspectionToolSession,
  ): PsiElementVisitor {
    // Non-Cython files get the empty visitor, so none of the checks below run on them.
    return if (holder.file is CythonFile) Visitor(holder, PyInspectionVisitor.getContext(session))
    else PsiElementVisitor.EMPTY_VISITOR
  }

  internal class Visitor(holder: ProblemsHolder, context: TypeEvalContext) : PyInspectionVisitor(holder, context) {
    override fun visitPyReferenceExpression(node: PyReferenceExpression) {
      super.visitPyReferenceExpression(node)

      // Names brought in by a cimport count as declared globally, so they are skipped even when
      // they resolve to a Cython variable.
      if (!isReferenceToCythonVariable(node) || hasGlobalScope(node)) return

      // Only references whose scope owner is the file itself are checked
      val file = ScopeUtil.getScopeOwner(node) as? CythonFile ?: return
      val name = node.name

      // Collects the latest definitions of the name that reach this node within the file's control
      // flow.
      val latestDefs = PyDefUseUtil.getLatestDefs(file, name, node, false, false, myTypeEvalContext)

      val canHaveBeforeDeclarationUsage = latestDefs
        .asSequence()
        .map { it.element }
        .filter { it is CythonVariable }
        .any()

      // When only other kinds of definitions reach the reference, or none at all, no declaration
      // precedes this use, so the use is reported.
      if (!canHaveBeforeDeclarationUsage) {
        registerProblem(node, CythonBundle.message("INSP.cython.variable.usage.before.declaration.problem", name))
      }
    }

    private fun isReferenceToCythonVariable(node: PyReferenceExpression): Boolean {
      // Targets for which the type context does not allow switching to the AST are dropped before
      // the Cython variable check.
      return node.getReference(PyResolveContext.defaultContext(myTypeEvalContext)).multiResolve(false)
        .asSequence()
        .mapNotNull { it.element }
        .filter(myTypeEvalContext::maySwitchToAST)
        .mapNotNull { it as? CythonVariable }
        .any()
    }

    private fun hasGlobalScope(node: PyReferenceExpression): Boolean {
      // Resolves through the plain reference, without the resolve context used above.
      return node.reference.multiResolve(false)
        .any { it is ImportedResolveResult && it.definer is CythonCImportElement }
    }
  }
}
