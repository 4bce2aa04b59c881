/*
 * Shows one profiler session file as an editor tab. The UI is built once, at construction, from
 * the file's profile stats and path function. The editor reports itself as always unmodified and
 * valid, and it has no state to restore and no property events. The ProfilerView it creates is
 * registered as a child Disposable of this editor, so closing the editor disposes the view and
 * whatever the view registered.
 */
package com.intellij.python.profiler

import com.intellij.openapi.Disposable
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile

import java.awt.BorderLayout
import java.beans.PropertyChangeListener

import javax.swing.JComponent
import javax.swing.JPanel

class ProfilerSessionEditor(val project: Project, val file: ProfilerSessionVirtualFileImpl) : UserDataHolderBase(), FileEditor {
  /**
   * The component is built eagerly in the initializer, so the file's stats must be ready before
   * the editor is constructed. The same component also serves as the focus target.
   */
  private val profilerSessionComponent: JComponent = createProfilerSessionComponent(project,
                                                                                    file.profileStats,
                                                                                    file.localPathFunction,
                                                                                    this
  )

  override fun getComponent(): JComponent = profilerSessionComponent

  override fun getPreferredFocusedComponent(): JComponent = profilerSessionComponent

  override fun getName(): String = file.name

  override fun setState(state: FileEditorState) {
    // There is no state to restore.
  }

  override fun isModified(): Boolean = false

  override fun isValid(): Boolean = true

  override fun addPropertyChangeListener(listener: PropertyChangeListener) {
    // There are no property change events for this editor.
  }

  override fun removePropertyChangeListener(listener: PropertyChangeListener) {
    // There are no property change events for this editor.
  }

  override fun getFile(): VirtualFile = file

  override fun dispose() {
    // There is no need to dispose of anything.
  }

  private fun createProfilerSessionComponent(project: Project,
                                             profileStats: ProfileStats,
                                             localPathFunction: (String) -> String,
                                             parent: Disposable): JComponent =
    JPanel(BorderLayout()).also {
      val profileView = ProfilerView()
      // The view is registered before init, so a call graph builder that init later registers
      // under the view is also disposed when this editor closes.
      Disposer.register(parent, profileView)
      profileView.init(project, profileStats, localPathFunction)
      // Adding with no constraint places the view's main panel in the CENTER of the BorderLayout.
      it.add(profileView.mainPanel)
    }
}
