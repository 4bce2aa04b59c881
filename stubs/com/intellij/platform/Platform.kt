// Stand-in for the host IDE's project templates and directory project generators, written here from the callers.
package com.intellij.platform

import com.intellij.ide.util.projectWizard.ModuleBuilder
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.Icon

/** A template of the New Project wizard; plugin.xml's `projectTemplate` names it. */
interface ProjectTemplate {
  fun getName(): String
  fun getDescription(): String?
  fun getIcon(): Icon?
  fun createModuleBuilder(): ModuleBuilder
  fun validateSettings(): ValidationInfo?
}

interface DirectoryProjectGenerator {
  /**
   * Takes no settings argument, unlike the IDE's generic generator, which passes the settings it
   * collected.
   */
  fun generateProject(project: Project, baseDir: VirtualFile, module: Module)
}
