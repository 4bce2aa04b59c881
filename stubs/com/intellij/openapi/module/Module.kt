// Stand-in for the host IDE's modules: each project holds its Python modules over folders.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope
import com.jetbrains.python.PythonModuleTypeBase
import java.nio.file.Path

open class Module(val name: String, val project: Project, val contentRoot: Path,
                  val moduleType: ModuleType<*> = PythonModuleTypeBase.getInstance()) : UserDataHolderBase() {
  val moduleContentScope: GlobalSearchScope = GlobalSearchScope.DirectoryScope(contentRoot)
  val isDisposed: Boolean get() = false
  val contentRootFile: VirtualFile? get() = LocalFileSystem.getInstance().findFileByNioFile(contentRoot)
  /**
   * Module services come from the project's container in this stub; the IDE gives each module its
   * own service instances.
   */
  fun <T> getService(cls: Class<T>): T = project.getService(cls)
  override fun toString(): String = "Module($name)"
}

open class ModuleType<T>(val id: String) {
  open val name: String get() = id

  companion object {
    @JvmStatic fun `is`(module: Module, type: ModuleType<*>): Boolean = module.moduleType.id == type.id
    @JvmStatic fun get(module: Module): ModuleType<*> = module.moduleType
  }
}

class ModuleManager(val project: Project) {
  private val list = mutableListOf<Module>()
  val modules: Array<Module> get() = list.toTypedArray()
  fun addModule(module: Module) { list += module }

  companion object {
    @JvmStatic fun getInstance(project: Project): ModuleManager = project.getService(ModuleManager::class.java)
  }
}

object ModuleUtilCore {
  @JvmStatic fun findModuleForFile(file: VirtualFile, project: Project): Module? =
    ModuleManager.getInstance(project).modules.firstOrNull { it.moduleContentScope.contains(file) }

}
