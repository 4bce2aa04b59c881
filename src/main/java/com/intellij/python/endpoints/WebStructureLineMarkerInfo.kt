/*
 * Defines a gutter marker on one PSI element that the platform can merge with other markers of
 * this class on the same element. The second function doubles underscores in the tooltip so a
 * single underscore is not taken as a mnemonic marker in merged-popup text.
 */
package com.intellij.python.endpoints

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler
import com.intellij.codeInsight.daemon.MergeableLineMarkerInfo
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.psi.PsiElement
import com.intellij.util.Function
import java.util.function.Supplier
import javax.swing.Icon

class WebStructureLineMarkerInfo(
  gutterAnchor: PsiElement,
  icon: Icon,
  tooltipProvider: (PsiElement) -> String,
  accessibleName: Supplier<String>,
  navHandler: GutterIconNavigationHandler<PsiElement>,
) : MergeableLineMarkerInfo<PsiElement>(
  gutterAnchor,
  gutterAnchor.textRange,
  icon,
  Function(tooltipProvider),
  Function { el: PsiElement -> tooltipProvider(el).replace("_", "__") },
  navHandler,
  GutterIconRenderer.Alignment.RIGHT,
  accessibleName
) {
  // Only markers of this class on an equal anchor element merge, so markers on different elements
  // stay separate.
  override fun canMergeWith(info: MergeableLineMarkerInfo<*>): Boolean =
    info is WebStructureLineMarkerInfo && element == info.element

  // A merged group shows this fixed icon, not the icon of any one action.
  override fun getCommonIcon(infos: List<MergeableLineMarkerInfo<*>>): Icon =
    PythonEndpointsIcons.WebStructure.GutterActions
}
