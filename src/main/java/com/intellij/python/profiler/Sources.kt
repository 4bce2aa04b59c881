/*
 * Maps a path the profiler recorded to local files. An absolute result is looked up directly, and
 * a relative one is tried under every module's content root. A relative pkg/app.py present in two
 * modules gives two files, and one found nowhere gives an empty list.
 */
package com.intellij.python.profiler

import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

/**
 * The local files of a file the profiler recorded: the path function's result itself when it is absolute, else that
 * path under each module's content root.
 */
internal fun findSources(project: Project, file: String, localPathFunction: (String) -> String): List<VirtualFile> {
  val path = localPathFunction(file)
  if (Path.of(path).isAbsolute) return listOfNotNull(LocalFileSystem.getInstance().findFileByPath(path))
  return ModuleManager.getInstance(project).modules.mapNotNull { it.contentRootFile?.findFileByRelativePath(path) }
}
