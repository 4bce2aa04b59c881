/*
 * Finds the Django application a file belongs to by walking up its directories until one has an
 * app config file, then wraps that directory as an unnamed application model.
 * transformToApplicationModel turns such a model into a full application model by looking up its
 * app config. evaluateRelativePathFromAppRoot gives a file's path relative to a chosen application
 * root.
 */
package com.jetbrains.django.model.applications

import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.jetbrains.python.psi.types.TypeEvalContext
import java.nio.file.Path
import java.nio.file.Paths

object DjangoUnnamedApplicationModelUtil {

  /**
   * Creates [DjangoUnnamedApplicationModel] for a file. Such method iterates through
   * the parents of the file till it finds an application root folder.
   *
   * @param psiFile file to search parents
   * @return instance of [DjangoUnnamedApplicationModel] if successful, `null` otherwise
   */
  fun createFromFileInsideApp(psiFile: PsiFile): DjangoUnnamedApplicationModel? {
    // The walk starts at the file's own directory, so a file with no parent directory yields null
    // at once.
    var currentFile: PsiDirectory? = psiFile.parent
    while (currentFile != null && !isApplicationRootFolder(currentFile)) {
      currentFile = currentFile.parent
    }
    // If no ancestor qualifies, the loop ends at a null parent and the method returns null.
    return currentFile?.let {
      DjangoUnnamedApplicationModel(it)
    }
  }

  private fun isApplicationRootFolder(djangoRoot: PsiDirectory): Boolean {
    return DjangoAppConfigClassUtil.getAppConfigFileFromApplicationRootFolder(djangoRoot) != null
  }

  fun evaluateRelativePathFromAppRoot(psiFile: PsiFile, djangoRoot: PsiDirectory): Path? {
    return psiFile.virtualFile?.let {
    VfsUtilCore.getRelativePath(it, djangoRoot.virtualFile)?.let { relativePath ->
        val path = Paths.get(relativePath)
        // This return exits evaluateRelativePathFromAppRoot itself, so a path with no name
        // elements gives null.
        if (path.nameCount <= 0) return null
        path
    }
    }
  }

  fun DjangoUnnamedApplicationModel.transformToApplicationModel(): DjangoApplicationModel {
    val typeEvalContext = TypeEvalContext.codeInsightFallback(applicationRootFolder.project)
    // When no app config is found in the folder, one is built from the folder's name; the !!
    // throws if that also gives null.
    val appConfig = (DjangoAppConfigClassUtil.getAppConfigFromApplicationRootFolder(applicationRootFolder, typeEvalContext)
                    ?: applicationRootFolder.name.let { DjangoAppConfig.createFromQualifiedName(it) })!!
    return DjangoApplicationModel(appConfig, applicationRootFolder)
  }
}
