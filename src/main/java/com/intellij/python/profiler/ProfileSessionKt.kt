/*
 * Builds the run tab for a profiling session and opens finished profile results in an editor tab.
 * The run tab puts the console in the centre and a vertical toolbar on its left. The toolbar holds
 * three actions: snapshot, stop and close. openProfileResultsInEditor takes a function that turns
 * paths recorded in the profile into local paths. That function is either identityFunction or one
 * built from a PathMapper.
 */
@file:JvmName("ProfileSessionKt")

package com.intellij.python.profiler

import com.intellij.execution.actions.StopProcessAction
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.execution.ui.actions.CloseAction
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.util.PathMapper

import java.awt.BorderLayout

import javax.swing.JComponent
import javax.swing.JPanel

internal fun buildProfileRunContentDescriptor(
  project: Project,
  consoleView: ConsoleView,
  processHandler: ProcessHandler,
  profilerCommunication: ProfilerCommunication,
  @NlsSafe name: String): RunContentDescriptor {
  val executor = DefaultRunExecutor.getRunExecutorInstance()
  val actions = DefaultActionGroup()
  val consolePanel = createConsolePanel(consoleView, actions)
  val descriptor = RunContentDescriptor(consoleView, processHandler, consolePanel, name, AllIcons.Actions.Profile)
  // The actions are added only now because CloseAction needs the descriptor. The panel's toolbar
  // was built from this same group, so adding the actions here fills that toolbar.
  actions.add(SnapshotAction(project, profilerCommunication, processHandler))
  actions.add(StopProcessAction("Stop process", "Stops current process", processHandler))
  actions.add(CloseAction(executor, descriptor, project))
  return descriptor
}

private fun createConsolePanel(view: ConsoleView, actions: ActionGroup): JComponent =
  JPanel().also { panel ->
    panel.layout = BorderLayout()
    panel.add(view.component, BorderLayout.CENTER)
    panel.add(createToolbar(actions), BorderLayout.WEST)
  }

/**
 * Passing false makes the toolbar vertical, which suits its place on the WEST edge of the console
 * panel.
 */
private fun createToolbar(actions: ActionGroup): JComponent =
  ActionManager.getInstance().createActionToolbar("PyProfileSession", actions, false).apply { setTargetComponent(null) }
    .component

/**
 * Use this when the paths recorded in the profile are already valid on the local machine.
 */
val identityFunction = { path: String -> path }
fun PathMapper.asLocalPathFunction(): (String) -> String = { path -> convertToLocal(path) }

fun openProfileResultsInEditor(project: Project, profileData: ProfileStats, file: String?, localPathFunction: (String) -> String) {
  // The editor is opened later on the UI thread. The request is dropped if the project has been
  // disposed by the time it runs.
  ApplicationManager.getApplication().invokeLater(
    Runnable { FileEditorManager.getInstance(project).openFile(
      ProfilerSessionVirtualFileImpl(profileData, localPathFunction, file)
      , true) }, project.disposed)
}
