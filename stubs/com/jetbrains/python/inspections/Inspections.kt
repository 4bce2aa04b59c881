// Stand-in for the host IDE's Python inspection base classes, written here from the callers.
package com.jetbrains.python.inspections

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiElement
import com.jetbrains.python.psi.PyElementVisitor
import com.jetbrains.python.psi.types.TypeEvalContext

abstract class PyInspection : LocalInspectionTool()

open class PyInspectionVisitor(private val holder: ProblemsHolder, @JvmField protected val myTypeEvalContext: TypeEvalContext) : PyElementVisitor() {
  protected fun registerProblem(element: PsiElement, message: String) = holder.registerProblem(element, message)

  companion object {
    @JvmStatic fun getContext(session: LocalInspectionToolSession): TypeEvalContext =
      TypeEvalContext.codeAnalysis(session.file.project, session.file)
  }
}
