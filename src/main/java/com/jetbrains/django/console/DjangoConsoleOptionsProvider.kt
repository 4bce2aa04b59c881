/*
 * Supplies the Python console for Django modules. It finds the settings module named in manage.py
 * and puts it into a start script that sets Django up, with the module's content root as the
 * working directory.
 */
package com.jetbrains.django.console

import com.intellij.openapi.module.Module
import com.jetbrains.django.ui.DjangoBundle
import com.jetbrains.django.util.DjangoCoreUtil
import com.jetbrains.python.console.PyConsoleOptions.PyConsoleSettings
import com.jetbrains.python.console.PyConsoleOptionsProvider
import com.jetbrains.python.console.PyConsoleParameters
import com.jetbrains.python.console.PyConsoleType

/** The console of a Django project: its start script sets Django up with the project's settings. */
class DjangoConsoleOptionsProvider : PyConsoleOptionsProvider {
  override fun getConsoleParameters(module: Module): PyConsoleParameters? {
    val settings = DjangoCoreUtil.getSettingsModule(module)
    // No settings module means no Django console for this module.
    if (settings.isEmpty()) return null
    val consoleType = PyConsoleType("django", DjangoBundle.message("django.console.title"))
    // Only the settings placeholder is filled here: mysite.settings gives
    // setdefault('DJANGO_SETTINGS_MODULE', 'mysite.settings'). setdefault keeps any value the
    // environment already has.
    return PyConsoleParameters(module, module.contentRoot.toString(), PyConsoleSettings(START_SCRIPT.replace("DJANGO_PROJECT_SETTINGS", settings)), consoleType)
  }

  private companion object {
    /** The factory fills the path placeholders. */
    val START_SCRIPT = """
      |import os, sys
      |sys.path.extend([WORKING_DIR_AND_PYTHON_PATHS])
      |os.chdir(PROJECT_ROOT)
      |os.environ.setdefault('DJANGO_SETTINGS_MODULE', 'DJANGO_PROJECT_SETTINGS')
      |import django
      |django.setup()
      |""".trimMargin()
  }
}
