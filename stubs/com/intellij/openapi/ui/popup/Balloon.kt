// Stand-in for the host IDE's balloons: the popup factory keeps each shown balloon.
package com.intellij.openapi.ui.popup

import com.intellij.openapi.Disposable
import com.intellij.ui.awt.RelativePoint

class Balloon(val text: String) {
  enum class Position { above, below }

  /**
   * Only records the balloon; the IDE draws it at the point.
   */
  fun show(point: RelativePoint, position: Position) { JBPopupFactory.getInstance().balloons += this }
}

class BalloonBuilder(private val text: String) {
  fun setDisposable(disposable: Disposable) = this
  fun setHideOnAction(hide: Boolean) = this
  fun setHideOnClickOutside(hide: Boolean) = this
  fun setHideOnLinkClick(hide: Boolean) = this
  fun createBalloon() = Balloon(text)
}
