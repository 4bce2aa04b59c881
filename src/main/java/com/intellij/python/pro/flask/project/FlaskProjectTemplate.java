/*
 * Describes the Flask entry in the new-project wizard, taking its name and description from the
 * localized message bundle and offering no icon. The module builder comes from the Python module
 * service, given a new Flask generator.
 */
package com.intellij.python.pro.flask.project;

import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.platform.ProjectTemplate;
import com.jetbrains.python.PythonProBundle;
import com.jetbrains.python.module.PyModuleService;
import com.jetbrains.python.module.PyModuleServiceEx;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlaskProjectTemplate implements ProjectTemplate {
  @Override
  public @NotNull String getName() {
    return PythonProBundle.message("flask.project.name");
  }

  @Override
  public @Nullable String getDescription() {
    return PythonProBundle.message("flask.project.description");
  }

  @Override
  public Icon getIcon() {
    return null;
  }

  @Override
  public @NotNull ModuleBuilder createModuleBuilder() {
    // The cast throws ClassCastException if the registered service does not implement
    // PyModuleServiceEx.
    return ((PyModuleServiceEx)PyModuleService.getInstance()).createPythonModuleBuilder(new FlaskProjectGenerator(true));
  }

  @Override
  public @Nullable ValidationInfo validateSettings() {
    // Returning null reports no validation error, so settings always pass.
    return null;
  }
}
