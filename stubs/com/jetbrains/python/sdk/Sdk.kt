// Stand-in for the host IDE's Python interpreters: the one the system property `stub.python` names (default /usr/bin/python3).
package com.jetbrains.python.sdk

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import java.io.File

object PythonSdkUtil {
  @JvmStatic fun findSdkByPath(path: String?): Sdk? = path?.takeIf { File(it).canExecute() }?.let(::Sdk)
  @JvmStatic fun findPythonSdk(module: Module?): Sdk? = findSdkByPath(System.getProperty("stub.python", "/usr/bin/python3"))
}
