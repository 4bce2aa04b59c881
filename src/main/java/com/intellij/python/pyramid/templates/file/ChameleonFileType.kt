/*
 * Registers Chameleon template files with the .pt default extension; the icon getter reads the
 * Pyramid Chameleon icon on each call instead of holding it in a field.
 */
package com.intellij.python.pyramid.templates.file

import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.python.pyramid.icons.PythonPyramidIcons
import com.intellij.python.pyramid.templates.ChameleonLanguage
import javax.swing.Icon

object ChameleonFileType : LanguageFileType(ChameleonLanguage) {
  override val name = "Chameleon"
  override val description = "Chameleon template"
  override val defaultExtension = "pt"
  override val icon: Icon get() = PythonPyramidIcons.Chameleon.Chameleon
}
