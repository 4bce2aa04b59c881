/*
 * Opens only DSTableVirtualFile files, in a DSTableFileEditor. The cast in createEditor relies on
 * accept having returned true for the file.
 */
package com.intellij.scientific.tables.editor

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class DSTableFileEditorProvider : FileEditorProvider {
  override fun accept(project: Project, file: VirtualFile): Boolean = file is DSTableVirtualFile
  override fun createEditor(project: Project, file: VirtualFile): FileEditor = DSTableFileEditor(project, file as DSTableVirtualFile)
}
