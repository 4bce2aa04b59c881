// Stand-in for the host IDE's plug-in installer: no marketplace here, so its task installs nothing.
package com.intellij.openapi.updateSettings.impl.pluginsAdvertisement

import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project

object PluginsAdvertiser {
  /**
   * Ignores its arguments, where the IDE installs the plug-ins.
   */
  fun getInstallAndEnableTask(project: Project, ids: Set<PluginId>, a: Boolean, b: Boolean, modality: ModalityState, onSuccess: () -> Unit) = Task {}
}
