/*
 * Finds the application config of a folder. The folder's apps.py counts only if one of its
 * top-level classes subclasses AppConfig under either qualified name. The first such class, in
 * file order, then gives the DjangoAppConfig.
 */
package com.jetbrains.django.model.applications

import com.intellij.psi.PsiDirectory
import com.jetbrains.python.psi.PyClass
import com.jetbrains.python.psi.PyFile
import com.jetbrains.python.psi.types.TypeEvalContext

object DjangoAppConfigClassUtil {
  private const val APP_CONFIG_FILE = "apps.py"
  private val APP_CONFIG_CLASSES = listOf("django.apps.AppConfig", "django.apps.config.AppConfig")

  /** The folder's `apps.py`, when it declares a subclass of `AppConfig`: such a folder is an application root. */
  @JvmStatic fun getAppConfigFileFromApplicationRootFolder(folder: PsiDirectory): PyFile? =
    (folder.findFile(APP_CONFIG_FILE) as? PyFile)?.takeIf { findAppConfigClass(it, null) != null }

  /**
   * Gives null at any step, including a config class that has no string name.
   */
  @JvmStatic fun getAppConfigFromApplicationRootFolder(folder: PsiDirectory, context: TypeEvalContext): DjangoAppConfig? =
    getAppConfigFileFromApplicationRootFolder(folder)?.let { findAppConfigClass(it, context) }?.let(DjangoAppConfig::createFromClass)

  private fun findAppConfigClass(file: PyFile, context: TypeEvalContext?): PyClass? =
    file.topLevelClasses.firstOrNull { cls -> APP_CONFIG_CLASSES.any { cls.isSubclass(it, context) } }
}
