// Stand-in for the host IDE's file editor interface, written here from the callers.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.JComponent

interface FileEditorState

/** Makes the editors of the files it accepts; plugin.xml registers providers as `fileEditorProvider`. */
interface FileEditorProvider {
  fun accept(project: com.intellij.openapi.project.Project, file: VirtualFile): Boolean
  fun createEditor(project: com.intellij.openapi.project.Project, file: VirtualFile): FileEditor
  fun getEditorTypeId(): String = javaClass.name

  companion object {
    @JvmField val EP_NAME = com.intellij.openapi.extensions.ExtensionPointName<FileEditorProvider>("com.intellij.fileEditorProvider")
  }
}

interface FileEditor : UserDataHolder, Disposable {
  fun getComponent(): JComponent
  fun getPreferredFocusedComponent(): JComponent?
  fun getName(): String
  fun setState(state: FileEditorState) {}
  fun isModified(): Boolean = false
  fun isValid(): Boolean = true
  fun getFile(): VirtualFile? = null
  fun addPropertyChangeListener(listener: java.beans.PropertyChangeListener) {}
  fun removePropertyChangeListener(listener: java.beans.PropertyChangeListener) {}
}

