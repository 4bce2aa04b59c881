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
  /**
   * The icon is a placeholder in this stub, whereas the real Python file type shows the Python
   * file icon.
   */
  override val icon: Icon = IconUtil.placeholder()

  companion object {
    @JvmField val INSTANCE = PythonFileType()

    init {
      FileTypeManager.getInstance().register("py", INSTANCE)
    }
  }
}

/** The host's helper scripts: those on the class path, else under the folder of the `stub.helpers` system property. */
object PythonHelpersLocator {
  @JvmStatic fun findPathStringInHelpers(path: String): String =
    PythonHelpersLocator::class.java.classLoader.getResource(path)?.let { java.io.File(it.toURI()).path }
    ?: java.io.File(System.getProperty("stub.helpers", "helpers"), path).absolutePath
}

open class PythonModuleTypeBase<T> protected constructor() : ModuleType<T>("PYTHON_MODULE") {
  companion object {
    private val instance = PythonModuleTypeBase<Any>()
    @JvmStatic fun getInstance(): PythonModuleTypeBase<*> = instance
  }
}


object PyBundle : com.intellij.DynamicBundle("messages.PyBundle") {
  @JvmStatic fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
