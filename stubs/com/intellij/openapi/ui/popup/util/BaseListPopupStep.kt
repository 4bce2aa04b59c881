// Stand-in for the host IDE's list popup step, written here from the callers.
package com.intellij.openapi.ui.popup.util

import com.intellij.openapi.ui.popup.ListPopupStep
import com.intellij.openapi.ui.popup.PopupStep
import javax.swing.Icon

open class BaseListPopupStep<T>(override val title: String?, values: List<T>, private val icon: Icon? = null) : ListPopupStep<T> {
  override val values: List<T> = values.toList()
  override fun onChosen(selectedValue: T, finalChoice: Boolean): PopupStep<*>? = FINAL_CHOICE
  override fun getTextFor(value: T): String = value.toString()
  override fun getIconFor(value: T): Icon? = icon

  companion object {
    @JvmField val FINAL_CHOICE: PopupStep<*>? = null
  }
}
