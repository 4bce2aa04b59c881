/*
 * Checks what the Python console runner factory produces for a project. When manage.py sets
 * DJANGO_SETTINGS_MODULE, it gives a Django console whose setup script extends sys.path, changes
 * directory and sets the settings module; otherwise it gives a plain console. With the targets API
 * flag on, the working directory and script come as functions of a target instead of constant
 * values.
 */
package com.intellij.python.pro.sdk

import com.intellij.execution.target.TargetEnvironment
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.python.pro.projectOf
import com.jetbrains.python.PythonHelpersLocator
import com.jetbrains.python.console.PydevConsoleRunnerFactory.ConstantConsoleParameters
import com.jetbrains.python.console.PydevConsoleRunnerFactory.TargetedConsoleParameters
import com.jetbrains.python.console.PythonConsoleRunnerFactory
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FrameworkAwarePythonConsoleRunnerFactoryTest {
  /**
   * manage.py supplies the settings module name that the setup script must repeat.
   */
  private val djangoProject = arrayOf(
    "manage.py" to """
      import os
      import sys

      if __name__ == '__main__':
          os.environ.setdefault('DJANGO_SETTINGS_MODULE', 'mysite.settings')
      """,
    "mysite/settings.py" to "DEBUG = True")

  /**
   * The concrete type of the returned parameters depends on the registry flag, so each test casts
   * to the type it expects.
   */
  private fun parameters(project: Project) = PythonConsoleRunnerFactory.getInstance().createConsoleRunner(project, null).parameters

  /**
   * Registry values are global, so the flag the targets test turns on is set back to false after
   * every test.
   */
  @AfterEach
  fun resetRegistry() = Registry.get("python.use.targets.api").setValue(false)

  @Test
  fun `a Django project's console sets Django up with the project's settings`() {
    val project = projectOf(*djangoProject)
    val parameters = parameters(project) as ConstantConsoleParameters
    val root = project.basePath!!
    // Expected order in sys.path.extend: the project root, then the two helper folders.
    val paths = listOf(root, PythonHelpersLocator.findPathStringInHelpers("pycharm"), PythonHelpersLocator.findPathStringInHelpers("pydev"))
    val script = parameters.setupFragment.single()
    assertTrue("sys.path.extend([${paths.joinToString(", ") { "'$it'" }}])" in script, script)
    assertTrue("os.chdir(\"$root\")" in script, script)
    assertTrue("os.environ.setdefault('DJANGO_SETTINGS_MODULE', 'mysite.settings')" in script, script)
    assertEquals("django", parameters.consoleType.typeId)
    // IPython support is switched on through the IPYTHONENABLE variable.
    assertEquals("True", parameters.envs["IPYTHONENABLE"])
  }

  @Test
  fun `without a provider answering the plain Python console starts`() {
    val project = projectOf("main.py" to "print('hi')")
    val parameters = parameters(project) as ConstantConsoleParameters
    assertEquals("py", parameters.consoleType.typeId)
    val script = parameters.setupFragment.single()
    assertTrue("sys.path.extend(['${project.basePath}'])" in script, script)
    // Nothing Django-specific may appear, checked case-insensitively.
    assertFalse("django" in script.lowercase(), script)
  }

  @Test
  fun `with the targets API the parameters are worked out on the target`() {
    Registry.get("python.use.targets.api").setValue(true)
    val project = projectOf(*djangoProject)
    val parameters = parameters(project) as TargetedConsoleParameters
    val target = object : TargetEnvironment() {
      // Maps a local path by replacing the project's base path with /remote, so the project root
      // itself becomes "/remote".
      override fun getTargetPath(localPath: String) = localPath.replace(project.basePath!!, "/remote")
    }
    assertEquals("/remote", parameters.workingDirFunction.apply(target))
    assertTrue("os.chdir(\"/remote\")" in parameters.setupScript.apply(target))
    // The settings module still comes from manage.py when the script is built for the target.
    assertTrue("'mysite.settings'" in parameters.setupScript.apply(target))
  }
}
