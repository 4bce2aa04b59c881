/*
 * Gives the platform a Cython PSI file for each view provider, and that file supplies the Cython
 * parser.
 */
package com.intellij.python.pro.cython

import com.intellij.psi.FileViewProvider
import com.intellij.psi.ParserDefinition
import com.intellij.psi.PsiFile
import com.intellij.python.pro.cython.psi.CythonFile

class CythonParserDefinition : ParserDefinition {
  override fun createFile(viewProvider: FileViewProvider): PsiFile = CythonFile(viewProvider)
}
