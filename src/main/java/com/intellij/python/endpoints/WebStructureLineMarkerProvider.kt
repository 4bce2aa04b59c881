/*
 * Produces web-structure gutter markers only in the slow pass. collectSlowLineMarkers resolves web
 * application contexts for the whole file once and keeps entries whose gutter anchor is among the
 * requested elements. It turns each context map into available actions, builds one marker per
 * action, and merges the markers for each anchor.
 */
package com.intellij.python.endpoints

import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor
import com.intellij.codeInsight.daemon.MergeableLineMarkerInfo
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import javax.swing.Icon

internal class WebStructureLineMarkerProvider : LineMarkerProviderDescriptor() {
  override fun getIcon(): Icon = PythonEndpointsIcons.WebStructure.GutterActions

  override fun getName(): String = PyEndpointsBundle.message("web.structure.line.marker.name")

  /**
   * Returning null means no marker is made per element here, because contexts are resolved once
   * for a whole file in collectSlowLineMarkers.
   */
  override fun getLineMarkerInfo(element: PsiElement): Nothing? = null

  /**
   * Pairs each anchor element with the web application contexts resolved for it.
   */
  private fun resolveContexts(
    project: Project,
    psiFile: PsiFile,
    anchorElements: List<PsiElement>,
  ): List<Pair<PsiElement, Map<ModuleWebApplication, UrlPathsMethods>>> {
    // Without a project web structure, no markers are produced at all.
    val webStructure = getProjectWebStructure(project) ?: return emptyList()
    val contexts = webStructure.resolveWebApplicationContexts(psiFile)

    // Elements with an empty context map get no marker.
    return contexts.mapNotNull { (element, webApplicationContexts) ->
      if (webApplicationContexts.isEmpty())
        return@mapNotNull null

      // Anchors outside anchorElements are dropped, since this call only answers for the requested
      // elements.
      element.getGutterActionsAnchor().takeIf { it in anchorElements }?.to(webApplicationContexts)
    }
  }

  /**
   * Precondition: anchorElements refer to the same file.
   */
  override fun collectSlowLineMarkers(
    anchorElements: List<PsiElement>,
    result: MutableCollection<in LineMarkerInfo<*>>,
  ) {
    val firstElement = anchorElements.firstOrNull() ?: return
    val project = firstElement.project
    // Under the precondition, the first element's file stands for all of them; `!!` throws if that
    // element has no containing file.
    val psiFile = firstElement.containingFile!!

    val contexts = resolveContexts(project, psiFile, anchorElements)
    if (contexts.isEmpty())
      return

    // For example, an anchor with three available actions yields three markers with equal
    // elements, which merge into one entry showing the shared icon.
    for ((anchorElement, webApplicationContexts) in contexts) {
      val availableActions = WebStructureActionFactory.getAvailableActions(project, webApplicationContexts)
      val gutterActions = availableActions.buildGutterActions(anchorElement)

      // 11 is the pass id the merged markers are created for
      result += MergeableLineMarkerInfo.merge(gutterActions.toMutableList(), 11)
    }
  }
}
