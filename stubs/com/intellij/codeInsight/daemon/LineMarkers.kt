// Stand-in for the host IDE's gutter line markers: markers, their merging and their providers.
package com.intellij.codeInsight.daemon

import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.util.Function
import java.util.function.Supplier
import javax.swing.Icon

open class LineMarkerInfo<T : PsiElement>(
  val element: T?,
  val range: TextRange,
  open val icon: Icon?,
  private val tooltipProvider: Function<in T, String>?,
  open val navigationHandler: GutterIconNavigationHandler<T>?,
  val alignment: GutterIconRenderer.Alignment,
  val accessibleNameProvider: Supplier<String>?,
) {
  val startOffset: Int get() = range.startOffset
  open val lineMarkerTooltip: String? get() = element?.let { tooltipProvider?.`fun`(it) }
}

abstract class MergeableLineMarkerInfo<T : PsiElement>(
  element: T,
  range: TextRange,
  icon: Icon,
  tooltipProvider: Function<in T, String>?,
  /** How this marker reads as an entry of a merged marker's popup. */
  private val presentationProvider: Function<in T, String>?,
  navHandler: GutterIconNavigationHandler<T>?,
  alignment: GutterIconRenderer.Alignment,
  accessibleNameProvider: Supplier<String>,
) : LineMarkerInfo<T>(element, range, icon, tooltipProvider, navHandler, alignment, accessibleNameProvider) {
  abstract fun canMergeWith(info: MergeableLineMarkerInfo<*>): Boolean
  abstract fun getCommonIcon(infos: List<MergeableLineMarkerInfo<*>>): Icon

  val elementPresentation: String? get() = element?.let { presentationProvider?.`fun`(it) }

  /** A marker standing for several: its popup offers each member's action. */
  class MergedLineMarkerInfo(val merged: List<MergeableLineMarkerInfo<*>>, passId: Int) : LineMarkerInfo<PsiElement>(
    merged.first().element, merged.first().range, merged.first().getCommonIcon(merged),
    Function { merged.mapNotNull { it.lineMarkerTooltip }.joinToString("\n") },
    GutterIconNavigationHandler { e, elt ->
      val step = object : com.intellij.openapi.ui.popup.util.BaseListPopupStep<MergeableLineMarkerInfo<*>>(null, merged) {
        override fun getTextFor(value: MergeableLineMarkerInfo<*>): String = value.elementPresentation ?: value.lineMarkerTooltip.orEmpty()
        override fun onChosen(selectedValue: MergeableLineMarkerInfo<*>, finalChoice: Boolean): com.intellij.openapi.ui.popup.PopupStep<*>? {
          @Suppress("UNCHECKED_CAST")
          (selectedValue.navigationHandler as GutterIconNavigationHandler<PsiElement>?)?.navigate(e, elt)
          return FINAL_CHOICE
        }
      }
      com.intellij.openapi.ui.popup.JBPopupFactory.getInstance().createListPopup(step).show(com.intellij.ui.awt.RelativePoint(e!!))
    },
    merged.first().alignment, null)

  companion object {
    /** Groups markers that can merge; a group of one stays as it is. */
    @JvmStatic fun merge(markers: List<MergeableLineMarkerInfo<*>>, passId: Int): List<LineMarkerInfo<*>> {
      val groups = mutableListOf<MutableList<MergeableLineMarkerInfo<*>>>()
      for (marker in markers) {
        groups.firstOrNull { it.first().canMergeWith(marker) }?.add(marker) ?: groups.add(mutableListOf(marker))
      }
      return groups.map { if (it.size == 1) it.first() else MergedLineMarkerInfo(it, passId) }
    }
  }
}

interface LineMarkerProvider {
  fun getLineMarkerInfo(element: PsiElement): LineMarkerInfo<*>?
  fun collectSlowLineMarkers(elements: List<PsiElement>, result: MutableCollection<in LineMarkerInfo<*>>) {}
}

abstract class LineMarkerProviderDescriptor : LineMarkerProvider {
  abstract fun getName(): String?
  open fun getIcon(): Icon? = null

  companion object {
    @JvmField val EP_NAME = com.intellij.openapi.extensions.ExtensionPointName<LineMarkerProvider>("com.intellij.codeInsight.lineMarkerProvider")
  }
}
