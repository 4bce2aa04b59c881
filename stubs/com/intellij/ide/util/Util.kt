// Stand-in for the host IDE's navigation support: a file opens in an editor, a folder is selected in the project view.
package com.intellij.ide.util

import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable

object PsiNavigationSupport {
  var selectedInProjectView: VirtualFile? = null

  @JvmStatic fun getInstance() = this

  fun createNavigatable(project: Project, file: VirtualFile, offset: Int): Navigatable = if (!file.isDirectory) OpenFileDescriptor(project, file, offset)
  else object : Navigatable {
    override fun navigate(requestFocus: Boolean) { selectedInProjectView = file }
    override fun canNavigate() = file.isValid
    override fun canNavigateToSource() = false
  }
}
