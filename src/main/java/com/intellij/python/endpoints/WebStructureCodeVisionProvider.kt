/*
 * Places a clickable code vision entry over each element that has at least one web application
 * context, labeled with the text commonPathMasked gives for those contexts. The contexts come from
 * the preview key when it is set and otherwise from the project's web structure. When there are
 * neither, nothing is shown. A click gathers the actions of the available factories and shows them
 * in a list popup at the mouse; choosing one runs it.
 */
package com.intellij.python.endpoints

import com.intellij.codeInsight.hints.codeVision.ClickableTextCodeVisionEntry
import com.intellij.codeInsight.hints.codeVision.CodeVisionEntry
import com.intellij.codeInsight.hints.codeVision.DaemonBoundCodeVisionProvider
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.PopupStep
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.ui.awt.RelativePoint
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import java.awt.Point

/**
 * Shows above each element with web contexts its paths; a click offers the web structure actions.
 */
internal class WebStructureCodeVisionProvider : DaemonBoundCodeVisionProvider {
  override val id: String = "python.web.structure"
  override val name: String = PyEndpointsBundle.message("web.structure.code.vision.name")

  override fun computeForEditor(editor: Editor, file: PsiFile): List<Pair<TextRange, CodeVisionEntry>> {
    // The settings preview supplies its own contexts through the key.
    val contexts = file.getUserData(PREVIEW_PYTHON_WEB_STRUCTURE_CODE_VISION_KEY)
                   ?: getProjectWebStructure(file.project)?.resolveWebApplicationContexts(file)
                   ?: return emptyList()
    // Elements with an empty context map get no entry.
    return contexts.filterValues { it.isNotEmpty() }.map { (element, webApplicationContexts) ->
      val text = webApplicationContexts.commonPathMasked()
      element.textRange to ClickableTextCodeVisionEntry(text, id, { event, _ -> showActions(element, webApplicationContexts, event) })
    }
  }

  private fun showActions(element: PsiElement, contexts: Map<ModuleWebApplication, UrlPathsMethods>, event: java.awt.event.MouseEvent?) {
    // Without a mouse event there is no point to show the popup at, so the click does nothing.
    val mouseEvent = event ?: return
    val actions = WebStructureActionFactory.getAvailableActions(element.project, contexts).buildCodeVisionActions(element, mouseEvent)
    val step = object : BaseListPopupStep<AnAction>(null, actions) {
      override fun getTextFor(value: AnAction): String = value.templatePresentation.text.orEmpty()
      override fun onChosen(selectedValue: AnAction, finalChoice: Boolean): PopupStep<*>? {
        // The action receives a data context that holds only the project, along with a fresh
        // presentation.
        selectedValue.actionPerformed(AnActionEvent(SimpleDataContext.getProjectContext(element.project), Presentation(), "CodeVision"))
        // Returning FINAL_CHOICE ends the popup, with no further step.
        return FINAL_CHOICE
      }
    }
    JBPopupFactory.getInstance().createListPopup(step).show(RelativePoint(mouseEvent))
  }
}
