// Stand-in for the host IDE's clipboard: the system clipboard where there is one, else an in-memory one.
package com.intellij.openapi.ide

import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection

object CopyPasteManager {
  private var contents: String? = null

  @JvmStatic fun copyTextToClipboard(text: String) {
    contents = text
    if (!GraphicsEnvironment.isHeadless()) runCatching { Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(text), null) }
  }

  @JvmStatic fun getInstance() = this

  /**
   * Returns the last text copied here for any flavor, unlike the IDE.
   */
  fun getContents(flavor: DataFlavor): String? = contents
}
