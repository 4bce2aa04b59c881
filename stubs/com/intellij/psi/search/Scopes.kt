// Stand-in for the host IDE's search scopes, written here from the callers.
package com.intellij.psi.search

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

abstract class SearchScope {
  abstract fun contains(file: VirtualFile): Boolean
}

abstract class GlobalSearchScope : SearchScope() {
  class DirectoryScope(val root: Path) : GlobalSearchScope() {
    override fun contains(file: VirtualFile): Boolean = file.nioPath.startsWith(root)
  }

  companion object {
    /**
     * Counts every file under the base path in this stub; in the IDE it follows content roots and
     * exclusions.
     */
    @JvmStatic fun projectScope(project: Project): GlobalSearchScope = DirectoryScope(Path.of(project.basePath!!))
    @JvmStatic fun allScope(project: Project): GlobalSearchScope = object : GlobalSearchScope() {
      override fun contains(file: VirtualFile) = true
    }
  }
}

class LocalSearchScope(val element: com.intellij.psi.PsiElement) : SearchScope() {
  override fun contains(file: VirtualFile): Boolean = element.containingFile?.virtualFile == file
}
