/*
 * Writes the given files into a new temporary folder, opens it as a project, and finds files in it
 * as PSI by path relative to the project's base folder.
 */
package com.intellij.python.pro

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import java.nio.file.Files

/** A project over a new folder that holds the given files, path to text. */
fun projectOf(vararg files: Pair<String, String>): Project {
  val folder = Files.createTempDirectory("project")
  for ((path, text) in files) {
    val file = folder.resolve(path)
    Files.createDirectories(file.parent)
    // trimIndent plus a trailing newline lets callers pass indented raw strings.
    Files.writeString(file, text.trimIndent() + "\n")
  }
  return Project.open(folder)
}

/**
 * Fails through !! when the path or its PSI is missing.
 */
fun Project.psiFile(path: String): PsiFile = PsiManager.getInstance(this).findFile(baseDir!!.findFileByRelativePath(path)!!)!!
