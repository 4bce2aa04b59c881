/*
 * Helpers that adjust project-level Python UI state. They set the command-line option on the
 * Python run configuration template, bring up the console tool window, and dock or hide the
 * "Plots" tool window. Each looks up its target on every call and returns without change when the
 * target is missing or of another type.
 */
package com.intellij.python.scientific

import com.intellij.execution.RunManager
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ToolWindowType
import com.intellij.util.concurrency.ThreadingAssertions
import com.jetbrains.python.console.PythonConsoleToolWindow
import com.jetbrains.python.run.PythonConfigurationType
import com.jetbrains.python.run.PythonRunConfiguration

fun showCommandLineInRunConfiguration(project: Project, show: Boolean) {
    val runManager = RunManager.getInstance(project)
    val factory: ConfigurationFactory = PythonConfigurationType.getInstance().factory
    // Only the template is changed, so the flag reaches Python configurations created from it.
    val pythonConfiguration: RunConfiguration? = runManager.getConfigurationTemplate(factory).configuration
    if (pythonConfiguration is PythonRunConfiguration) {
        pythonConfiguration.isShowCommandLineAfterwards = show
    }
}

fun showConsoleToolwindow(project: Project) {
    // Tool window calls must run on the UI thread, so a call from any other thread fails here.
    ThreadingAssertions.assertEventDispatchThread()
    val toolWindow = PythonConsoleToolWindow.getInstance(project) ?: return
    val consoleToolWindow = toolWindow.toolWindow
    consoleToolWindow.isVisible
    consoleToolWindow.show(null)
}

private fun getDataViewer(project: Project): ToolWindow? {
    return ToolWindowManager.getInstance(project).getToolWindow("Plots")
}

fun showDataViewAsToolwindow(project: Project) {
    getDataViewer(project)?.apply {
        // Docked with auto-hide off, so the plots window stays open when focus moves elsewhere.
        setType(ToolWindowType.DOCKED, null)
        isAutoHide = false
    }
}

fun hideDataViewer(project: Project) {
    getDataViewer(project)?.hide(null)
}
