/*
 * Suppresses the no-effect-statement warning for an expression statement that sits directly in a
 * file and is the last statement of its cell or file. In DataSpell this holds for any such file;
 * elsewhere only in files with cells.
 */
package com.intellij.python.scientific.cells

import com.intellij.psi.PsiComment
import com.intellij.psi.tree.TokenSet
import com.intellij.psi.util.siblings
import com.intellij.psi.util.skipTokens
import com.intellij.util.PlatformUtils
import com.jetbrains.python.PyCellUtil
import com.jetbrains.python.inspections.PyInspectionExtension
import com.jetbrains.python.psi.PyExpressionStatement
import com.jetbrains.python.psi.PyFile

internal class PyCellInspectionExtension : PyInspectionExtension() {
  override fun ignoreNoEffectStatement(expressionStatement: PyExpressionStatement): Boolean {
    if (PlatformUtils.isDataSpell()) {
      if (expressionStatement.parent !is PyFile) return false
    }
    else {
      if (expressionStatement.parent !is PyFile || !PyCellUtil.hasCells(expressionStatement.containingFile))
        return false
    }

    return isLastStatementInCellOrFile(expressionStatement)
  }

  private fun isLastStatementInCellOrFile(statement: PyExpressionStatement): Boolean {
    // Plain comments are dropped but cell-marker comments are kept. If nothing but whitespace or
    // plain comments follows, firstOrNull is null, and the statement counts as last in the file.
    val nextSiblings = statement.siblings(withSelf = false)
    // skip plain comments so that only code or a cell marker counts as the next element
    val nextExpression = nextSiblings.skipTokens(TokenSet.WHITE_SPACE).filterNot { it is PsiComment && !PyCellUtil.isBlockCell(it) }.firstOrNull()
    return nextExpression == null || PyCellUtil.isBlockCell(nextExpression)
  }
}
