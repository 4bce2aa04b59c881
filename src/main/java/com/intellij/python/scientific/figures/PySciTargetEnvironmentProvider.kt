/*
 * Adds plot-related environment variables and helper packages to a Python execution before it runs
 * on a target. Console runs get interactive matplotlib mode and the plot tool window's last plot
 * index. When the project shows matplotlib in the tool window and the built-in server is running,
 * the server port is bound into the target request. The target-side host and port then feed a
 * proxy value, the display port and, with the project location hash and the interactive flag,
 * further variables. The backend helper packages go on the Python path in that branch only, so
 * without a server none of these are set.
 */
package com.intellij.python.scientific.figures

import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.value.getTargetEnvironmentValue
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.python.scientific.PySciProjectComponent
import com.intellij.python.scientific.ui.PyPlotToolWindow
import com.jetbrains.python.PythonHelpersLocator
import com.jetbrains.python.console.PydevConsoleRunnerImpl
import com.jetbrains.python.run.PythonExecution
import com.jetbrains.python.run.PythonRunParams
import com.jetbrains.python.run.PythonScripts
import com.jetbrains.python.run.target.HelpersAwareTargetEnvironmentRequest
import com.jetbrains.python.run.target.PythonCommandLineTargetEnvironmentProvider
import org.jetbrains.ide.BuiltInServerManager

class PySciTargetEnvironmentProvider : PythonCommandLineTargetEnvironmentProvider {
  override fun extendTargetEnvironment(project: Project,
                                       helpersAwareTargetRequest: HelpersAwareTargetEnvironmentRequest,
                                       pythonExecution: PythonExecution,
                                       runParams: PythonRunParams) {

    if (runParams is PydevConsoleRunnerImpl.PythonConsoleRunParams) {
      // Runs on the EDT and blocks until done, so both console variables are added before setup
      // goes on.
      ApplicationManager.getApplication().invokeAndWait {
        pythonExecution.addEnvironmentVariable(PlotsBackend.PYCHARM_MATPLOTLIB_INTERACTIVE, "true")
        pythonExecution.addEnvironmentVariable(PlotsBackend.PYCHARM_MATPLOTLIB_INDEX,
                                               PyPlotToolWindow.getInstance(project).lastPlotIndex.toString())
      }
    }

    if (PySciProjectComponent.getInstance(project).isMatplotlibInToolwindow) {
      val actualServerPort = BuiltInServerManager.getInstance().port
      // -1 means the built-in server is not running
      if (actualServerPort != -1) {
        // The binding is registered on the request so the target can reach the built-in server;
        // the values below are derived from it.
        val localPortBinding = TargetEnvironment.LocalPortBinding(actualServerPort, null)
        val targetRequest = helpersAwareTargetRequest.targetEnvironmentRequest
        targetRequest.localPortBindings.add(localPortBinding)

        val hostPort = getTargetEnvironmentValue(localPortBinding)
        // A deferred chain: the host and port seen from the target are fed to displayHttpProxy
        // once the environment is resolved.
        val value = hostPort
          .andThen { it.hostPortIdentity }
          .andThen { displayHttpProxy(actualServerPort).get(it) }
        pythonExecution.addEnvironmentVariable(PlotsBackend.PYCHARM_DISPLAY_HTTP_PROXY, value)

        val locationHash = project.getLocationHash()
        pythonExecution.addEnvironmentVariable(PlotsBackend.PYCHARM_PROJECT_LOCATION_HASH, locationHash)

        // Built from the same binding, so the script gets the port as seen on the target, which
        // can differ from actualServerPort.
        pythonExecution.addEnvironmentVariable(PlotsBackend.PYCHARM_DISPLAY_PORT, hostPort.andThen { it.hostPortToPort })
        LOG.info("Plots on port: $actualServerPort")

        // Sent as 1 or 0, not as true or false.
        val isInteractive = if ((PySciProjectComponent.getInstance(project)).isInteractivePlotsMode) 1 else 0
        pythonExecution.addEnvironmentVariable(PlotsBackend.PYCHARM_INTERACTIVE_PLOTS, isInteractive.toString())
        LOG.info("Interactive plots: ${isInteractive}")

        // Each package name is mapped to its path in the helpers, keeping list order.
        val helpers = PlotsBackend.PYCHARM_PLOTS_BACKEND_PACKAGES
          .map { PythonHelpersLocator.findPathStringInHelpers(it) }
        PythonScripts.applyHelperPackageToPythonPath(pythonExecution, helpers, helpersAwareTargetRequest)
      }
    }
  }

  companion object {
    private val LOG = logger<Logger>()
  }
}
