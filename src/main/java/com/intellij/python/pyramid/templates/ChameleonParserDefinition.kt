/*
 * Gives the platform a Chameleon PSI file for each view provider handed to the parser definition.
 */
package com.intellij.python.pyramid.templates

import com.intellij.psi.FileViewProvider
import com.intellij.psi.ParserDefinition
import com.intellij.psi.PsiFile
import com.intellij.python.pyramid.templates.psi.ChameleonFile

class ChameleonParserDefinition : ParserDefinition {
  override fun createFile(viewProvider: FileViewProvider): PsiFile = ChameleonFile(viewProvider)
}
