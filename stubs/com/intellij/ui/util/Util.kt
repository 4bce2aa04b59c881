// Stand-in for the host IDE's component size helpers, written here from the callers.
package com.intellij.ui.util

import java.awt.Dimension
import javax.swing.JComponent

var JComponent.preferredHeight: Int
  get() = preferredSize.height
  set(value) { preferredSize = Dimension(preferredSize.width, value) }
