/*
 * Turns a gutter icon click into navigation for the nearest enclosing PSI element that has web
 * application contexts. Implementers supply only the three-argument navigate; the inherited one
 * drops clicks with a null event or element and resolves contexts through the project's web
 * structure before handing off.
 */
package com.intellij.python.endpoints.webStructure

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler
import com.intellij.psi.PsiElement
import com.intellij.python.endpoints.ModuleWebApplication
import com.intellij.python.endpoints.UrlPathsMethods
import com.intellij.python.endpoints.getProjectWebStructure
import java.awt.event.MouseEvent

fun interface WebStructureNavigationHandler : GutterIconNavigationHandler<PsiElement> {
  override fun navigate(e: MouseEvent?, elt: PsiElement?) {
    val leafElement = elt ?: return
    val mouseEvent = e ?: return
    val project = leafElement.project
    val projectWebStructure = getProjectWebStructure(project) ?: return
    // Walk from the clicked element up through its parents to the first one with web contexts
    val parentPsiSequence = generateSequence({ leafElement }) { element -> element.parent }
    // The sequence is lazy, so contexts are resolved only up to the first element with a non-empty
    // map, and the walk ends at the root because a null parent stops it.
    val firstElementWithContexts = parentPsiSequence
      .map { element -> element to projectWebStructure.resolveWebApplicationContexts(element) }
      .filter { (_, runtimeWebApplicationContexts) -> runtimeWebApplicationContexts.isNotEmpty() }
      .firstOrNull() ?: return

    val (element, webApplicationContexts) = firstElementWithContexts
    navigate(mouseEvent, element, webApplicationContexts)
  }

  /**
   * Called only with a non-empty context map, together with the element it was resolved for, which
   * may be an ancestor of the clicked one.
   */
  fun navigate(mouseEvent: MouseEvent, element: PsiElement, runtimeWebApplicationContexts: Map<ModuleWebApplication, UrlPathsMethods>)
}
