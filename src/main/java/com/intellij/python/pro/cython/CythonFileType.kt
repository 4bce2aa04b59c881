/*
 * Registers files of the Cython language under the name Cython, with the .pyx default extension
 * and no icon.
 */
package com.intellij.python.pro.cython

import com.intellij.openapi.fileTypes.LanguageFileType
import javax.swing.Icon

object CythonFileType : LanguageFileType(CythonLanguage) {
  override val name = "Cython"
  override val description = "Cython"
  override val defaultExtension = "pyx"
  override val icon: Icon? = null
}
