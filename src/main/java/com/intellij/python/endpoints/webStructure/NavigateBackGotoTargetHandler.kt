/*
 * Finds where an element is mounted in the known web applications and goes there. findTargets
 * turns each ancestor path element's application paths into navigatable targets. invoke then does
 * nothing for no target, navigates straight to a single one and otherwise shows a list popup.
 * Choosing an entry there navigates and closes the popup.
 */
package com.intellij.python.endpoints.webStructure

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.PopupStep
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.python.endpoints.ModuleWebApplication
import com.intellij.python.endpoints.PyEndpointsBundle
import com.intellij.python.endpoints.UrlPathsMethods
import com.intellij.python.endpoints.ancestorApplicationPaths
import com.intellij.python.endpoints.toStringWithLeadingSlash

/**
 * Goes from an element to the places that mount it: straight to one, or through a chooser for several.
 */
class NavigateBackGotoTargetHandler(
  private val webApplicationContexts: Map<ModuleWebApplication, UrlPathsMethods>,
  private val element: PsiElement,
) {
  /**
   * One path element can give several targets, one for each application and URL path that mount
   * it; pairs that build returns null for are dropped.
   */
  fun findTargets(): List<WebStructureNavigatablePsiElement> =
    webApplicationContexts.ancestorApplicationPaths().flatMap { (pathElement, applicationPaths) ->
      applicationPaths.mapNotNull { (application, urlPath) -> WebStructureNavigatablePsiElement.build(application, pathElement, urlPath) }
    }

  fun invoke(project: Project, editor: Editor, file: PsiFile) {
    val targets = findTargets()
    when (targets.size) {
      0 -> return
      1 -> targets.first().navigate(true)
      else -> {
        val step = object : BaseListPopupStep<WebStructureNavigatablePsiElement>(
          PyEndpointsBundle.message("web.structure.navigate.back.chooser.title"), targets) {
          override fun getTextFor(value: WebStructureNavigatablePsiElement): String =
            "${value.urlPath.toStringWithLeadingSlash()} (${value.containingFile?.name})"

          override fun onChosen(selectedValue: WebStructureNavigatablePsiElement, finalChoice: Boolean): PopupStep<*>? {
            selectedValue.navigate(true)
            // FINAL_CHOICE closes the popup after navigating instead of opening a further step.
            return FINAL_CHOICE
          }
        }
        JBPopupFactory.getInstance().createListPopup(step).showInBestPositionFor(editor)
      }
    }
  }
}
