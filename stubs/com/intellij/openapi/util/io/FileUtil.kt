// Stand-in for the host IDE's file utilities, written here from the callers.
package com.intellij.openapi.util.io

import java.io.File

object FileUtil {
  @JvmStatic fun toSystemIndependentName(path: String): String = path.replace('\\', '/')
  @JvmStatic fun toSystemDependentName(path: String): String = path.replace('/', File.separatorChar)
  @JvmStatic fun toCanonicalPath(path: String): String = toSystemIndependentName(java.nio.file.Path.of(path).normalize().toString())
  @JvmStatic fun join(vararg parts: String): String = parts.joinToString(File.separator)
  /**
   * Ignores the suffix; the IDE ends the directory's name with it.
   */
  @JvmStatic fun createTempDirectory(prefix: String, suffix: String?): File = java.nio.file.Files.createTempDirectory(prefix).toFile()
  @JvmStatic fun delete(file: File): Boolean = file.deleteRecursively()
  @JvmStatic fun loadFile(file: File): String = file.readText()
}
