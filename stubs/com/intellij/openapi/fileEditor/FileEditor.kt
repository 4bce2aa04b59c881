// Stand-in for the host IDE's file editor state and providers, written here from the callers.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.vfs.VirtualFile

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
