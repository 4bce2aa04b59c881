// Stand-in for the host IDE's package installer: asks, then runs pip of the SDK's interpreter.
package com.jetbrains.python.packaging

import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import java.awt.GraphicsEnvironment
import javax.swing.JOptionPane

object PyPackageInstallUtils {
  fun confirmAndInstall(project: Project, sdk: Sdk, packageName: String) {
    if (GraphicsEnvironment.isHeadless() ||
        JOptionPane.showConfirmDialog(null, "Install $packageName?", "Install Package", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return
    ProcessBuilder(sdk.homePath, "-m", "pip", "install", packageName).inheritIO().start().waitFor()
  }
}
