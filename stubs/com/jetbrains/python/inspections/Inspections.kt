// Stand-in for the host IDE's Python inspections: the statement-effect check, which asks the registered extensions.
package com.jetbrains.python.inspections

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.util.PsiTreeUtil
import com.jetbrains.python.psi.PyCallExpression
import com.jetbrains.python.psi.PyExpressionStatement
import com.jetbrains.python.psi.PyFile

abstract class PyInspectionExtension {
  open fun ignoreNoEffectStatement(expressionStatement: PyExpressionStatement): Boolean = false

  companion object {
    @JvmField val EP_NAME = ExtensionPointName<PyInspectionExtension>("Pythonid.inspectionExtension")
  }
}

/** Reports expression statements that call nothing, unless an extension lets them be. */
class PyStatementEffectInspection {
  fun findNoEffectStatements(file: PyFile): List<PyExpressionStatement> =
    PsiTreeUtil.findChildrenOfType(file, PyExpressionStatement::class.java).filter { statement ->
      PsiTreeUtil.findChildrenOfType(statement, PyCallExpression::class.java).isEmpty() && statement.expression !is PyCallExpression &&
      PyInspectionExtension.EP_NAME.extensionList.none { it.ignoreNoEffectStatement(statement) }
    }
}
