// Stand-in for the host IDE's dialog panel, written here from the callers.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import java.awt.LayoutManager
import javax.swing.JPanel

open class DialogPanel(layout: LayoutManager? = BorderLayout()) : JPanel(layout)
