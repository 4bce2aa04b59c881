// Stand-in for the host IDE's file editor interface, written here from the callers.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.JComponent

interface FileEditorState

interface FileEditor : UserDataHolder, Disposable {
  fun getComponent(): JComponent
  fun getPreferredFocusedComponent(): JComponent?
  fun getName(): String
  fun setState(state: FileEditorState) {}
  fun isModified(): Boolean = false
  fun isValid(): Boolean = true
  fun getFile(): VirtualFile? = null
}

interface FileEditorProvider {
  fun getEditorTypeId(): String
  fun createEditor(project: com.intellij.openapi.project.Project, file: VirtualFile): FileEditor
}
