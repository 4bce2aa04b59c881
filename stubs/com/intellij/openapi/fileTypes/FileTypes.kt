// Stand-in for the host IDE's file types: Python's built in, others from plugin.xml's fileType extensions.
package com.intellij.openapi.fileTypes

import com.intellij.lang.Language
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.Icon

interface FileType {
  val name: String
  val description: String
  val defaultExtension: String
  val icon: Icon?
  val language: Language get() = PlainTextLanguage
}

object PlainTextLanguage : Language("TEXT")

object PlainTextFileType : FileType {
  override val name = "PLAIN_TEXT"
  override val description = "Plain text"
  override val defaultExtension = "txt"
  override val icon: Icon? = null
}

abstract class LanguageFileType(private val lang: Language) : FileType {
  override val language: Language get() = lang
}

class FileTypeManager {
  private val builtIn = mutableMapOf<String, FileType>()

  fun register(extension: String, type: FileType) { builtIn[extension] = type }

  fun getFileTypeByExtension(extension: String): FileType {
    com.jetbrains.python.PythonFileType.INSTANCE // registers the Python file type
    val declared = ExtensionPointName<Any>("com.intellij.fileType").elements
      .firstOrNull { extension in it.attributes["extensions"].orEmpty().split(';') }
    if (declared != null) {
      val cls = Class.forName(declared.implementationClass!!)
      return cls.getField(declared.attributes["fieldName"] ?: "INSTANCE").get(null) as FileType
    }
    // An extension that nothing registers gives plain text in this stub, unlike the IDE, which
    // gives its unknown file type.
    return builtIn[extension] ?: PlainTextFileType
  }

  fun getFileTypeByFile(file: VirtualFile): FileType = getFileTypeByExtension(file.extension.orEmpty())

  companion object {
    private val instance = FileTypeManager()
    @JvmStatic fun getInstance(): FileTypeManager = instance
  }
}
