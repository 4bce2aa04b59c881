/*
 * Builds a line-marker action that runs the IDE's Find Usages on an endpoint URL path. On click,
 * the handler collects unique paths from the click-time contexts and sorts them. It wraps each
 * path in a path-only target info and asks UrlPathReference for a searchable PSI element, dropping
 * paths that yield none. With no elements it shows a hint, with one it searches at once, and with
 * several it shows a popup of paths. The search invokes the registered FindUsages action with a
 * data context whose usage targets hold the chosen element.
 */
package com.intellij.python.endpoints.webStructure

import com.intellij.find.findUsages.PsiElement2UsageTargetAdapter
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.microservices.url.references.UrlPathReference
import com.intellij.openapi.actionSystem.CustomizedDataContext
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.ui.UiUtils
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.PopupStep
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.psi.NavigatablePsiElement
import com.intellij.psi.PsiElement
import com.intellij.python.endpoints.ModuleWebApplication
import com.intellij.python.endpoints.PyEndpointsBundle.message
import com.intellij.python.endpoints.UrlPathsMethods
import com.intellij.python.endpoints.WebStructureAction
import com.intellij.python.endpoints.WebStructureActionFactory
import com.intellij.python.endpoints.WebStructureUsagesCollector
import com.intellij.python.endpoints.toStringWithLeadingSlash
import com.intellij.python.endpoints.uniquePathHttpMethods
import com.intellij.ui.SimpleColoredText
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.awt.RelativePoint
import com.intellij.usages.UsageView
import java.awt.event.MouseEvent

internal class FindUsagesActionFactory : WebStructureActionFactory {
  /**
   * Only one action is produced, and its handler is the shared stateless singleton below.
   */
  override fun createActions(originalWebApplicationContexts: Map<ModuleWebApplication, UrlPathsMethods>) = sequenceOf(
      WebStructureAction(FIND_USAGES_ACTION_ICON,
                         message("web.structure.line.marker.find.usages"),
                         message("web.structure.line.marker.find.usages.accessible.name"),
                         FindUsagesNavigationHandler,
                         WebStructureUsagesCollector::logFindUsages)
  )

  /**
   * Holds no state of its own. Everything it needs arrives through navigate's parameters.
   */
  object FindUsagesNavigationHandler : WebStructureNavigationHandler {
    override fun navigate(mouseEvent: MouseEvent,
                          element: PsiElement,
                          runtimeWebApplicationContexts: Map<ModuleWebApplication, UrlPathsMethods>) {

      val urlPathsSorted: List<UrlPath> = runtimeWebApplicationContexts.uniquePathHttpMethods().keys.let {
        UiUtils.naturalSorted(it)
      }

      // Paths for which createSearchableElement returns null are dropped, so this list can be
      // shorter than urlPathsSorted. Each path stays paired with its element so the popup can show
      // it as text.
      val urlPathsSearchable: List<Pair<UrlPath, NavigatablePsiElement>> =
        urlPathsSorted
          .mapNotNull { urlPath ->
            val targetInfo = PathOnlyUrlTargetInfo(urlPath)
            UrlPathReference.createSearchableElement(element.project, targetInfo)?.let { urlPath to it }
          }

      when (urlPathsSearchable.size) {
        // Reached when there are no contexts or when no path produced a searchable element. The
        // user gets a hint instead of a popup.
        0 -> {
          showEventHint(SimpleColoredText(message("web.structure.line.marker.find.usages.no.context"),
                                          SimpleTextAttributes.REGULAR_ATTRIBUTES),
                        FIND_USAGES_ACTION_ICON,
                        mouseEvent)
        }
        1 -> {
          // A single searchable path needs no choice, so the search runs immediately.
          findUsages(urlPathsSearchable.first().second, element, mouseEvent)
        }
        else -> {
          // The popup has no title. Every row shares the Find Usages icon.
          val popupStep = object : BaseListPopupStep<Pair<UrlPath, NavigatablePsiElement>>(null, urlPathsSearchable, FIND_USAGES_ACTION_ICON) {
            override fun onChosen(selectedValue: Pair<UrlPath, NavigatablePsiElement>, finalChoice: Boolean): PopupStep<*>? {
              findUsages(selectedValue.second, element, mouseEvent)
              // Returning FINAL_CHOICE closes the popup after one pick. The finalChoice argument
              // is not consulted.
              return BaseListPopupStep.FINAL_CHOICE
            }

            override fun getTextFor(value: Pair<UrlPath, NavigatablePsiElement>): String {
              // Only the path is shown, with a leading slash. The PSI element in the pair is never
              // displayed.
              return value.first.toStringWithLeadingSlash()
            }
          }
          JBPopupFactory.getInstance().createListPopup(popupStep).show(RelativePoint(mouseEvent))
        }
      }
    }

    // Carries a path with no schemes or authorities and resolves to no PSI element. The searchable
    // element is therefore built from the path alone.
    private class PathOnlyUrlTargetInfo(override val path: UrlPath) : UrlTargetInfo {
      override val schemes: List<String> = emptyList()
      override val authorities: List<Authority> = emptyList()
      override fun resolveToPsiElement(): Nothing? = null
    }

    private fun findUsages(searchablePsiElement: NavigatablePsiElement, element: PsiElement, mouseEvent: MouseEvent) {
      // If no action is registered under this id, the method returns without doing anything and
      // shows no hint.
      val findUsages = ActionUtil.getAction("FindUsages") ?: return
      // Starts from the project's data context and adds a snapshot that puts the chosen element
      // into USAGE_TARGETS_KEY as the single usage target.
      val context = CustomizedDataContext.withSnapshot(SimpleDataContext.getProjectContext(element.project)) { sink ->
        sink[UsageView.USAGE_TARGETS_KEY] = arrayOf(PsiElement2UsageTargetAdapter(searchablePsiElement, false))
      }
      // The place string and the mouse event are passed as the invocation place and the input
      // event for the action.
      ActionUtil.invokeAction(findUsages, context, "ICON_NAVIGATION_SECONDARY_BUTTON", mouseEvent, null)
    }
  }
}
