package com.intellij.scientific.tables.editor

import com.intellij.scientific.tables.api.DSTableCommandExecutor
import com.intellij.scientific.tables.api.DSTableDataType
import com.intellij.testFramework.LightVirtualFile

/**
 * The table of the live value of [expression], opened in an editor tab named [name].
 */
class DSTableVirtualFile(name: String, val expression: String, val type: DSTableDataType, val commandExecutor: DSTableCommandExecutor) :
  LightVirtualFile(name)
