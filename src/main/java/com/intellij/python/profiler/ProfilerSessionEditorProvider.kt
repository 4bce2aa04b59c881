/*
 * Claims only the in-memory profile session files and opens each in a ProfilerSessionEditor; being
 * DumbAware, it also works while indexes are being built.
 */
package com.intellij.python.profiler

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Opens profile results in [ProfilerSessionEditor].
 */
class ProfilerSessionEditorProvider : FileEditorProvider, DumbAware {
  override fun accept(project: Project, file: VirtualFile): Boolean = file is ProfilerSessionVirtualFileImpl

  override fun createEditor(project: Project, file: VirtualFile): FileEditor = ProfilerSessionEditor(project, file as ProfilerSessionVirtualFileImpl)
}
