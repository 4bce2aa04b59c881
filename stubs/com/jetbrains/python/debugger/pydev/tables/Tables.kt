// Stand-in for the host IDE's pydevd table parameters and numeric container popup extension, written here from the callers.
package com.jetbrains.python.debugger.pydev.tables

import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.tables.TableCommandParameters

/** The rows [start, end) of a slice and the number format of its cells. */
class PyDevCommandParameters(val start: Int, val end: Int, val format: String?) : TableCommandParameters

/** Shows the full value of a numeric container; the debugger asks each registered one until one returns true. */
interface PyNumericContainerPopupCustomizer {
  fun showFullValuePopup(frameAccessor: PyFrameAccessor, debugValue: PyDebugValue): Boolean

  companion object {
    @JvmField val EP_NAME = ExtensionPointName<PyNumericContainerPopupCustomizer>("Pythonid.pyNumericContainerPopupCustomizer")
  }
}
