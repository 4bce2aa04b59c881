// Stand-in for the host IDE's Python SDK of a project: the interpreter of the `stub.python` system property.
package com.jetbrains.python.sdk

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import java.io.File

/**
 * Never null here, even when no interpreter is configured; the real lookup can give null.
 */
fun getPythonSdk(project: Project): Sdk? = Sdk("Python", System.getProperty("stub.python", "/usr/bin/python3"))

val Project.pythonSdk: Sdk?
  @JvmName("projectPythonSdk") get() = getPythonSdk(this)

object PythonSdkUtil {
  @JvmStatic fun findSdkByPath(path: String?): Sdk? = path?.takeIf { File(it).canExecute() }?.let { Sdk("Python", it) }
  @JvmStatic fun findPythonSdk(module: Module?): Sdk? = findSdkByPath(System.getProperty("stub.python", "/usr/bin/python3"))
}
