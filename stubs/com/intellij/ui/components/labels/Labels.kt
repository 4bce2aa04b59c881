// Stand-in for the host IDE's link label: a link-styled button that tells its listener when clicked.
package com.intellij.ui.components.labels

import javax.swing.Icon
import javax.swing.JButton

class LinkLabel<T>(text: String, icon: Icon?, listener: (LinkLabel<T>, T?) -> Unit) : JButton(text, icon) {
  init {
    isBorderPainted = false
    isContentAreaFilled = false
    // The data is always null in this stub, unlike the IDE's link data.
    addActionListener { listener(this, null) }
  }
}
