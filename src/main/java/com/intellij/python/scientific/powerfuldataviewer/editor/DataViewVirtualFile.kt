/*
 * An in-memory file named after a debug value; it carries the value for DataViewFileEditorProvider
 * to open.
 */
package com.intellij.python.scientific.powerfuldataviewer.editor

import com.intellij.testFramework.LightVirtualFile
import com.jetbrains.python.debugger.PyDebugValue

class DataViewVirtualFile(val debugValue: PyDebugValue) : LightVirtualFile(debugValue.name)
