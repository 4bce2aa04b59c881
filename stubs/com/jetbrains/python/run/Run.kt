// Stand-in for the host IDE's Python run support: a module's Python path and Python string literals for scripts.
package com.jetbrains.python.run

import com.intellij.openapi.module.Module
import com.intellij.openapi.util.io.FileUtil

abstract class PythonCommandLineState {
  companion object {
    /** The module's roots for `sys.path`; the stand-in's module has one folder, its content and source root. */
    @JvmStatic fun collectPythonPath(module: Module?, addContentRoots: Boolean, addSourceRoots: Boolean): MutableCollection<String> {
      val paths = LinkedHashSet<String>()
      if (module != null && (addContentRoots || addSourceRoots)) paths += FileUtil.toSystemDependentName(module.contentRoot.toString())
      return paths
    }
  }
}

object PythonConsoleScripts {
  @JvmStatic fun toStringLiteral(s: String): String = "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'"
}
