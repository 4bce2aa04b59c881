// Stand-in for the host IDE's usage view, and its Find Usages action, which searches the project for what its target names.
package com.intellij.usages

import com.intellij.find.findUsages.PsiElement2UsageTargetAdapter
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager

interface UsageTarget {
  val name: String?
}

/** One search: its targets and the places whose text names them. */
class UsageView(val targets: List<UsageTarget>, val usages: List<PsiElement>) {
  companion object {
    @JvmField val USAGE_TARGETS_KEY = DataKey.create<Array<UsageTarget>>("usageTarget")
    internal val LAST = Key.create<UsageView>("last.usage.view")

    @JvmStatic fun getLast(project: Project): UsageView? = project.getUserData(LAST)
  }
}

/** The host's Find Usages action: finds in the project's Python files the text its targets name. */
class FindUsagesAction : AnAction("Find Usages") {
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val targets = e.getData(UsageView.USAGE_TARGETS_KEY)?.toList() ?: return
    val usages = mutableListOf<PsiElement>()
    val root = project.baseDir ?: return
    VfsUtilCore.iterateChildrenRecursively(root, null) { file ->
      val psi = if (file.extension == "py") PsiManager.getInstance(project).findFile(file) else null
      if (psi != null) {
        for (name in targets.mapNotNull { it.name }) {
          // This stub counts plain text matches, also inside longer names, strings and comments;
          // the platform searches for references instead.
          var index = psi.text.indexOf(name)
          while (index >= 0) {
            psi.findElementAt(index)?.let(usages::add)
            index = psi.text.indexOf(name, index + 1)
          }
        }
      }
      true
    }
    project.putUserData(UsageView.LAST, UsageView(targets, usages))
  }
}
