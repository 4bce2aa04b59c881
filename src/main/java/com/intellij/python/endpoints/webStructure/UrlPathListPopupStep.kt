/*
 * Backs a list popup of URL paths with no title and a single icon. Each path shows with a leading
 * slash, and picking one passes it to the callback and ends the popup.
 */
package com.intellij.python.endpoints.webStructure

import com.intellij.microservices.url.UrlPath
import com.intellij.openapi.ui.popup.PopupStep
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.python.endpoints.toStringWithLeadingSlash
import javax.swing.Icon

/**
 * Lists URL paths and hands the chosen one on.
 */
internal class UrlPathListPopupStep(icon: Icon, urlPaths: List<UrlPath>, private val onChosen: (UrlPath) -> Unit)
  : BaseListPopupStep<UrlPath>(null, urlPaths, icon) {
  override fun getTextFor(value: UrlPath): String = value.toStringWithLeadingSlash()

  override fun onChosen(selectedValue: UrlPath, finalChoice: Boolean): PopupStep<*>? {
    onChosen(selectedValue)
    // Returning FINAL_CHOICE closes the popup rather than opening a sub-step.
    return FINAL_CHOICE
  }
}
