// Stand-in for the host IDE's popups: list popups over real list steps; a shown popup is kept so it can be chosen from, and drawn when its point is on screen.
package com.intellij.openapi.ui.popup

import com.intellij.ui.awt.RelativePoint
import javax.swing.Icon
import javax.swing.JMenuItem
import javax.swing.JPopupMenu

interface PopupStep<T> {
  val title: String?
  fun onChosen(selectedValue: T, finalChoice: Boolean): PopupStep<*>?

  companion object {
    @JvmField val FINAL_CHOICE: PopupStep<*>? = null
  }
}

interface ListPopupStep<T> : PopupStep<T> {
  val values: List<T>
  fun getTextFor(value: T): String
  fun getIconFor(value: T): Icon? = null
}

open class ListPopup(val step: ListPopupStep<Any?>) {
  var isVisible = false
    private set
  var shownAt: RelativePoint? = null
    private set

  fun show(point: RelativePoint) {
    isVisible = true
    shownAt = point
    JBPopupFactory.getInstance().shown += this
    val invoker = point.component?.takeIf { it.isShowing } ?: return
    val menu = JPopupMenu(step.title)
    texts.forEachIndexed { index, text -> menu.add(JMenuItem(text, step.getIconFor(step.values[index]))).addActionListener { choose(index) } }
    menu.show(invoker, point.point.x, point.point.y)
  }

  /**
   * Always the content component's top-left corner here; the IDE places the popup near the caret.
   */
  fun showInBestPositionFor(editor: com.intellij.openapi.editor.Editor) = show(RelativePoint(editor.contentComponent, java.awt.Point()))

  /** Chooses the entry at the index, as a click on it would. */
  fun choose(index: Int) {
    // The step returned by onChosen is dropped here; the IDE opens it as a submenu.
    step.onChosen(step.values[index], true)
    isVisible = false
  }

  val texts: List<String> get() = step.values.map { step.getTextFor(it) }
}

open class JBPopupFactory {
  /** Popups shown so far, newest last. */
  val shown = mutableListOf<ListPopup>()
  val balloons = mutableListOf<Balloon>()

  fun createHtmlTextBalloonBuilder(html: String, type: com.intellij.openapi.ui.MessageType, listener: javax.swing.event.HyperlinkListener?) = BalloonBuilder(html)

  @Suppress("UNCHECKED_CAST")
  fun createListPopup(step: ListPopupStep<*>): ListPopup = ListPopup(step as ListPopupStep<Any?>)

  companion object {
    private val instance = JBPopupFactory()
    @JvmStatic fun getInstance(): JBPopupFactory = instance
  }
}
