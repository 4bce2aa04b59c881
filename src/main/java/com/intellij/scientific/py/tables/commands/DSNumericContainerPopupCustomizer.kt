/*
 * When running in DataSpell, opens a debugger value in a table editor instead of showing a popup.
 * It returns false without opening anything if the accessor has no project or the IDE is not
 * DataSpell. Otherwise it wraps the accessor in a new DSFrameAccessorCommandExecutor and opens a
 * DSTableVirtualFile built from the value's evaluation expression.
 */
package com.intellij.scientific.py.tables.commands

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.scientific.py.tables.util.getDSTableDataType
import com.intellij.scientific.tables.DSTableBundle
import com.intellij.scientific.tables.DSTableDataException
import com.intellij.scientific.tables.editor.DSTableVirtualFile
import com.intellij.util.PlatformUtils
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.pydev.tables.PyNumericContainerPopupCustomizer

class DSNumericContainerPopupCustomizer : PyNumericContainerPopupCustomizer{
  override fun showFullValuePopup(frameAccessor: PyFrameAccessor, debugValue: PyDebugValue): Boolean {
    val project = frameAccessor.project ?: return false

    if(!PlatformUtils.isDataSpell()) return false
    val commandExecutor = DSFrameAccessorCommandExecutor(frameAccessor)
    // An unsupported value type throws DSTableDataException, with the type in the message, rather
    // than returning false.
    val type = debugValue.getDSTableDataType() ?: throw DSTableDataException(
      DSTableBundle.message("ds.table.type.is.not.supported", "${debugValue.type}"))
    val df = DSTableVirtualFile(
      debugValue.evaluationExpression,
      debugValue.evaluationExpression,
      type,
      commandExecutor
    )
    FileEditorManager.getInstance(project).openEditor(OpenFileDescriptor(project, df), true)
    return true
  }
}
