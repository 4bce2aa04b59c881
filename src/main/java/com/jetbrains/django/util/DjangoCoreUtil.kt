/*
 * Reads the Django settings module a module uses, from the setdefault call in the manage.py of its
 * content root.
 */
package com.jetbrains.django.util

import com.intellij.openapi.module.Module
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiTreeUtil
import com.jetbrains.python.psi.PyCallExpression
import com.jetbrains.python.psi.PyStringLiteralExpression

object DjangoCoreUtil {
  /** The settings module that the module's `manage.py` sets as `DJANGO_SETTINGS_MODULE`; empty when it sets none. */
  @JvmStatic fun getSettingsModule(module: Module): String {
    // No content root, no manage.py or no parsed file gives the empty string.
    val manage = module.contentRootFile?.findChild("manage.py")?.let { PsiManager.getInstance(module.project).findFile(it) } ?: return ""
    // The first matching call with a string literal as its second argument wins:
    // setdefault("DJANGO_SETTINGS_MODULE", "mysite.settings") gives mysite.settings.
    return PsiTreeUtil.findChildrenOfType(manage, PyCallExpression::class.java)
      .filter { it.isCalleeText("setdefault") && (it.arguments.firstOrNull() as? PyStringLiteralExpression)?.stringValue == "DJANGO_SETTINGS_MODULE" }
      .firstNotNullOfOrNull { (it.arguments.getOrNull(1) as? PyStringLiteralExpression)?.stringValue }.orEmpty()
  }
}
