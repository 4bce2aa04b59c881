// Stand-in for the host IDE's Python module service: builds Python modules that run a project generator.
package com.jetbrains.python.module

import com.intellij.ide.util.projectWizard.ModuleBuilder
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.platform.DirectoryProjectGenerator
import java.nio.file.Files
import java.nio.file.Path

abstract class PyModuleService {
  companion object {
    private val instance = PyModuleServiceEx()
    @JvmStatic fun getInstance(): PyModuleService = instance
  }
}

open class PyModuleServiceEx : PyModuleService() {
  fun createPythonModuleBuilder(generator: DirectoryProjectGenerator): ModuleBuilder = object : ModuleBuilder() {
    override fun commitModule(project: Project): Module {
      val root = Files.createDirectories(Path.of(contentEntryPath ?: project.basePath!!))
      val module = Module(root.fileName.toString(), project, root)
      ModuleManager.getInstance(project).addModule(module)
      generator.generateProject(project, LocalFileSystem.getInstance().findFileByNioFile(root)!!, module)
      return module
    }
  }
}
