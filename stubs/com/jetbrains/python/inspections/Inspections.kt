// Stand-in for the host IDE's Python inspections: the statement-effect check, which asks the registered extensions.
package com.jetbrains.python.inspections

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.jetbrains.python.psi.PyCallExpression
import com.jetbrains.python.psi.PyElementVisitor
import com.jetbrains.python.psi.PyExpressionStatement
import com.jetbrains.python.psi.PyFile
import com.jetbrains.python.psi.types.TypeEvalContext

abstract class PyInspectionExtension {
  open fun ignoreNoEffectStatement(expressionStatement: PyExpressionStatement): Boolean = false

  companion object {
    @JvmField val EP_NAME = ExtensionPointName<PyInspectionExtension>("Pythonid.inspectionExtension")
  }
}

/** Reports expression statements that call nothing, unless an extension lets them be. */
class PyStatementEffectInspection {
  /**
   * A plain method here that callers invoke on a file, whereas the IDE's inspection is a
   * LocalInspectionTool whose visitor reports these during an inspection run.
   */
  fun findNoEffectStatements(file: PyFile): List<PyExpressionStatement> =
    PsiTreeUtil.findChildrenOfType(file, PyExpressionStatement::class.java).filter { statement ->
      PsiTreeUtil.findChildrenOfType(statement, PyCallExpression::class.java).isEmpty() && statement.expression !is PyCallExpression &&
      PyInspectionExtension.EP_NAME.extensionList.none { it.ignoreNoEffectStatement(statement) }
    }
}

abstract class PyInspection : LocalInspectionTool()

open class PyInspectionVisitor(private val holder: ProblemsHolder, @JvmField protected val myTypeEvalContext: TypeEvalContext) : PyElementVisitor() {
  protected fun registerProblem(element: PsiElement, message: String) = holder.registerProblem(element, message)

  companion object {
    @JvmStatic fun getContext(session: LocalInspectionToolSession): TypeEvalContext =
      TypeEvalContext.codeAnalysis(session.file.project, session.file)
  }
}
