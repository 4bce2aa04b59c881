// Stand-in for the host IDE's project: a folder with one Python module whose content is that folder.
package com.intellij.openapi.project

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.ServiceContainer
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

open class Project(val basePath: String?, val name: String) : UserDataHolderBase(), Disposable {
  private val services = ServiceContainer(this)
  /**
   * Stays false even after dispose, which does nothing in this stub; the IDE's project reports
   * true once it is disposed.
   */
  val isDisposed: Boolean get() = false
  val disposed: com.intellij.openapi.util.Condition<Any?> get() = com.intellij.openapi.util.Condition { isDisposed }
  fun getLocationHash(): String = Integer.toHexString((basePath ?: name).hashCode())
  val baseDir: VirtualFile? get() = basePath?.let { LocalFileSystem.getInstance().findFileByPath(it) }

  fun <T> getService(cls: Class<T>): T = services.getService(cls)
  override fun dispose() {}
  override fun toString(): String = "Project($name)"

  companion object {
    /** Opens a folder as a project with one Python module over it, as the IDE would. */
    @JvmStatic fun open(folder: Path): Project {
      val path = folder.toAbsolutePath().normalize()
      val project = Project(path.toString(), path.fileName.toString())
      ModuleManager.getInstance(project).addModule(Module(path.fileName.toString(), project, path))
      ProjectManager.opened += project
      return project
    }
  }
}

class ProjectManager {
  val openProjects: Array<Project> get() = opened.toTypedArray()

  companion object {
    internal val opened = java.util.concurrent.CopyOnWriteArrayList<Project>()
    @JvmStatic fun getInstance(): ProjectManager = ProjectManager()
  }
}

object ProjectUtil {
  @JvmStatic fun getModules(project: Project): List<Module> = ModuleManager.getInstance(project).modules.toList()
  @JvmStatic fun guessProjectDir(project: Project): VirtualFile? = project.baseDir
}

fun Project.guessProjectDir(): VirtualFile? = baseDir

enum class DumbModeBlockedFunctionality { Other, LineMarkers, FindUsages, GotoTarget, CodeVision }

/** Dumb while the stand-in's index is being (re)built; a test sets it as the IDE would while indexing. */
class DumbService(val project: Project) {
  @Volatile var isDumb: Boolean = false
  val notifications = mutableListOf<String>()

  /**
   * Only records the message in this stub; the IDE shows it to the user as a notification.
   */
  fun showDumbModeNotificationForFunctionality(message: String, functionality: DumbModeBlockedFunctionality) {
    notifications += message
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): DumbService = project.getService(DumbService::class.java)
    @JvmStatic fun isDumb(project: Project): Boolean = getInstance(project).isDumb
  }
}

interface DumbAware

abstract class DumbAwareAction : com.intellij.openapi.actionSystem.AnAction, DumbAware {
  constructor() : super()
  constructor(text: String?) : super(text)
  constructor(text: String?, description: String?, icon: javax.swing.Icon?) : super(text, description, icon)
}
