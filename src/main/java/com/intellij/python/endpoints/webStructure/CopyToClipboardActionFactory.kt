/*
 * Builds one line-marker action that copies an endpoint URL path to the clipboard. The action
 * title comes from the contexts given when the action is created. The click handler instead reads
 * the contexts passed to it at click time: it collects their unique paths and sorts them. It
 * copies straight away when there is at most one path, and otherwise opens a popup to pick one.
 * Every copy ends with a hint shown at the click position.
 */
package com.intellij.python.endpoints.webStructure

import com.intellij.icons.AllIcons
import com.intellij.microservices.url.UrlPath
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.ui.UiUtils
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.python.endpoints.ModuleWebApplication
import com.intellij.python.endpoints.PyEndpointsBundle.message
import com.intellij.python.endpoints.UrlPathsMethods
import com.intellij.python.endpoints.WebStructureAction
import com.intellij.python.endpoints.WebStructureActionFactory
import com.intellij.python.endpoints.WebStructureUsagesCollector
import com.intellij.python.endpoints.commonPathMasked
import com.intellij.python.endpoints.toStringWithLeadingSlash
import com.intellij.python.endpoints.uniquePathHttpMethods
import com.intellij.ui.SimpleColoredText
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.awt.RelativePoint
import java.awt.event.MouseEvent

internal class CopyToClipboardActionFactory : WebStructureActionFactory {

  override fun createActions(originalWebApplicationContexts: Map<ModuleWebApplication, UrlPathsMethods>): Sequence<WebStructureAction> {
    // The PsiElement argument is ignored here. Paths come only from the click-time contexts, not
    // from the map captured when the action was built.
    val handler = WebStructureNavigationHandler { mouseEvent, _, runtimeWebApplicationContexts ->
      val renderableContexts: List<UrlPath> = runtimeWebApplicationContexts.uniquePathHttpMethods().keys.let {
        // Sorting fixes the order in which paths appear in the popup.
        UiUtils.naturalSorted(it)
      }

      when (renderableContexts.size) {
        // With zero or one path there is nothing to choose, so the masked common path of the list
        // is copied without a popup.
        0, 1 -> {
          copyToClipboardWithHint(renderableContexts.commonPathMasked(), mouseEvent)
        }
        else -> {
          // A chosen path is copied with a leading slash. The original mouse event is reused so
          // the hint appears where the user clicked.
          val step = UrlPathListPopupStep(AllIcons.Actions.Copy, renderableContexts) { selectedUrlPath ->
            copyToClipboardWithHint(selectedUrlPath.toStringWithLeadingSlash(), mouseEvent)
          }
          JBPopupFactory.getInstance().createListPopup(step).show(RelativePoint(mouseEvent))
        }
      }
    }

    return sequenceOf(
      WebStructureAction(
        COPY_TO_CLIPBOARD_ACTION_ICON,
        buildTitle(originalWebApplicationContexts),
        message("web.structure.line.marker.copy.to.clipboard.accessible.name"),
        handler,
        WebStructureUsagesCollector::logCopyToClipboard
      )
    )
  }

  /**
   * The title uses the creation-time contexts, so it can differ from what the handler later copies
   * from click-time contexts.
   */
  private fun buildTitle(originalWebApplicationContexts: Map<ModuleWebApplication, UrlPathsMethods>): String {
    val path = originalWebApplicationContexts.commonPathMasked()
    return message("web.structure.line.marker.copy.to.clipboard", path)
  }

  /**
   * The text is copied first. Then the same fixed hint message is shown at the mouse event,
   * whatever text was copied.
   */
  internal fun copyToClipboardWithHint(text: String, mouseEvent: MouseEvent) {
    CopyPasteManager.copyTextToClipboard(text)
    showEventHint(
      SimpleColoredText(message("web.structure.copy.path.to.clipboard"), SimpleTextAttributes.REGULAR_ATTRIBUTES),
      COPY_TO_CLIPBOARD_ACTION_ICON,
      mouseEvent
    )
  }
}
