/*
 * Treats Cython text as a Python PSI file in the Cython language whose text goes through
 * CythonParser.
 */
package com.intellij.python.pro.cython.psi

import com.intellij.psi.FileViewProvider
import com.intellij.python.pro.cython.CythonLanguage
import com.jetbrains.python.psi.PyParser
import com.jetbrains.python.psi.impl.PyFileImpl

class CythonFile(viewProvider: FileViewProvider) : PyFileImpl(viewProvider, CythonLanguage) {
  override fun createParser(text: String): PyParser = CythonParser(text)
}
