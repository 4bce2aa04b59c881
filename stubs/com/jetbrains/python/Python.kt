// Stand-in for the host IDE's Python language, file type and module type, written here from the callers.
package com.jetbrains.python

import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.module.ModuleType
import com.intellij.psi.FileViewProvider
import com.intellij.psi.LanguageParserDefinitions
import com.intellij.psi.ParserDefinition
import com.intellij.psi.PsiFile
import com.intellij.util.IconUtil
import com.jetbrains.python.psi.impl.PyFileImpl
import javax.swing.Icon

class PythonLanguage private constructor() : Language("Python") {
  companion object {
    @JvmField val INSTANCE = PythonLanguage()

    init {
      LanguageParserDefinitions.register(INSTANCE, object : ParserDefinition {
        override fun createFile(viewProvider: FileViewProvider): PsiFile = PyFileImpl(viewProvider)
      })
    }

    @JvmStatic fun getInstance() = INSTANCE
  }
}

class PythonFileType private constructor() : LanguageFileType(PythonLanguage.INSTANCE) {
  override val name = "Python"
  override val description = "Python"
  override val defaultExtension = "py"
  override val icon: Icon = IconUtil.placeholder()

  companion object {
    @JvmField val INSTANCE = PythonFileType()

    init {
      FileTypeManager.getInstance().register("py", INSTANCE)
    }
  }
}

/** The IDE's Python helper scripts: a folder the system property `stub.helpers` names. */
object PythonHelpersLocator {
  @JvmStatic fun findPathStringInHelpers(name: String): String = java.nio.file.Path.of(System.getProperty("stub.helpers", "helpers"), name).toAbsolutePath().toString()
}

open class PythonModuleTypeBase<T> protected constructor() : ModuleType<T>("PYTHON_MODULE") {
  companion object {
    private val instance = PythonModuleTypeBase<Any>()
    @JvmStatic fun getInstance(): PythonModuleTypeBase<*> = instance
  }
}
