// Stand-in for the host IDE's tabs: a Swing tabbed pane whose tabs keep their components.
package com.intellij.ui.tabs

import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JTabbedPane

class TabInfo(val component: JComponent) {
  private var title = ""
  private var tabIcon: Icon? = null
  val text: String get() = title
  val icon: Icon? get() = tabIcon

  /**
   * Set after adding, text or icon never reach the pane in this stub; the platform's tabs show the
   * change.
   */
  fun setText(text: String): TabInfo = apply { title = text }
  fun setIcon(icon: Icon?): TabInfo = apply { tabIcon = icon }
}

class JBTabsImpl {
  private val pane = JTabbedPane()
  private val infos = mutableListOf<TabInfo>()
  val component: JComponent get() = pane
  val tabs: List<TabInfo> get() = infos.toList()

  fun addTab(info: TabInfo, index: Int = infos.size): TabInfo = info.also { infos.add(index, it); pane.insertTab(it.text, it.icon, it.component, null, index) }
  fun removeTab(info: TabInfo) {
    val index = infos.indexOf(info).takeIf { it >= 0 } ?: return
    infos.removeAt(index)
    pane.removeTabAt(index)
  }
  fun select(info: TabInfo) { pane.selectedIndex = infos.indexOf(info) }
}
