// Stand-in for the host IDE's module builder of the New Project wizard, written here from the callers.
package com.intellij.ide.util.projectWizard

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

abstract class ModuleBuilder {
  var contentEntryPath: String? = null

  abstract fun commitModule(project: Project): Module?
}
