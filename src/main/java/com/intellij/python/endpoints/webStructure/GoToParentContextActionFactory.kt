/*
 * Supplies one navigate-back action for web structure line markers, built from bundle text, a
 * shared icon and a usage-logging callback. When the marker is clicked, the handler object finds
 * an open editor for the element's file. It then hands the click-time contexts and the element to
 * NavigateBackGotoTargetHandler.
 */
package com.intellij.python.endpoints.webStructure

import com.intellij.openapi.editor.EditorFactory
import com.intellij.psi.PsiElement
import com.intellij.python.endpoints.ModuleWebApplication
import com.intellij.python.endpoints.PyEndpointsBundle
import com.intellij.python.endpoints.UrlPathsMethods
import com.intellij.python.endpoints.WebStructureAction
import com.intellij.python.endpoints.WebStructureActionFactory
import com.intellij.python.endpoints.WebStructureUsagesCollector

import java.awt.event.MouseEvent

class GoToParentContextActionFactory : WebStructureActionFactory {

  override fun createActions(originalWebApplicationContexts: Map<ModuleWebApplication, UrlPathsMethods>): Sequence<WebStructureAction> {

    val action = WebStructureAction(
      GO_TO_PARENT_CONTEXT_ACTION_ICON,
      PyEndpointsBundle.message("web.structure.line.marker.navigate.back"),
      PyEndpointsBundle.message("web.structure.line.marker.navigate.back.accessible.name"),
      NavigateBackNavigationHandler,
      WebStructureUsagesCollector::logNavigateBack
    )

    // Exactly one action is returned, whatever contexts are passed in.
    return sequenceOf(action)
  }

  object NavigateBackNavigationHandler : WebStructureNavigationHandler {

    override fun navigate(mouseEvent: MouseEvent, element: PsiElement, runtimeWebApplicationContexts: Map<ModuleWebApplication, UrlPathsMethods>) {
      val file = element.containingFile
      // Uses the first editor showing the file's document; if the file is not open in any editor,
      // the click does nothing.
      val editor = EditorFactory.getInstance().getEditors(file.fileDocument)
                     .firstOrNull() ?: return
      val handler = NavigateBackGotoTargetHandler(runtimeWebApplicationContexts, element)
      handler.invoke(element.project, editor, file)
    }
  }

}
