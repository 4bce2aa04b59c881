// Stand-in for the host IDE's icon set: blank placeholders named after the icons the callers use.
package com.intellij.icons

import com.intellij.util.PlaceholderIcon
import javax.swing.Icon

object AllIcons {
  object Nodes {
    @JvmField val Folder: Icon = PlaceholderIcon("nodes/folder")
    @JvmField val RwAccess: Icon = PlaceholderIcon("nodes/rwAccess")
    @JvmField val ReadAccess: Icon = PlaceholderIcon("nodes/readAccess")
    @JvmField val WriteAccess: Icon = PlaceholderIcon("nodes/writeAccess")
    @JvmField val Unknown: Icon = PlaceholderIcon("nodes/unknown")
  }
  object Actions {
    @JvmField val Copy: Icon = PlaceholderIcon("actions/copy")
    @JvmField val Find: Icon = PlaceholderIcon("actions/find")
    @JvmField val Profile: Icon = PlaceholderIcon("actions/profile")
  }
  object General {
    @JvmField val Add: Icon = PlaceholderIcon("general/add")
    @JvmField val HideToolWindow: Icon = PlaceholderIcon("general/hideToolWindow")
    @JvmField val Web: Icon = PlaceholderIcon("general/web")
    @JvmField val Information: Icon = PlaceholderIcon("general/information")
    @JvmField val BalloonInformation: Icon = PlaceholderIcon("general/balloonInformation")
  }
}
