/*
 * Builds the parameters for a Python console and lets a registered console-options provider supply
 * the module, project root, settings and console type when one applies. The public entry picks a
 * module from the first selected editor file or else the project's first module, asks each
 * provider in extension order, and falls back to the base factory if none answers. For a
 * provider's answer it resolves the SDK, merges environment variables, and returns either
 * target-based parameters built from functions of the target environment or, without the targets
 * registry flag, a start script whose placeholders are filled with the Python path, project root
 * and settings module.
 */
package com.intellij.python.pro.sdk;

import com.intellij.execution.target.TargetEnvironment;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtilRt;
import com.jetbrains.django.util.DjangoCoreUtil;
import com.jetbrains.python.PythonHelpersLocator;
import com.jetbrains.python.console.PyConsoleOptions;
import com.jetbrains.python.console.PyConsoleOptions.PyConsoleSettings;
import com.jetbrains.python.console.PyConsoleOptionsProvider;
import com.jetbrains.python.console.PyConsoleParameters;
import com.jetbrains.python.console.PyConsoleType;
import com.jetbrains.python.console.PydevConsoleRunnerFactory;
import com.jetbrains.python.console.PydevConsoleRunnerUtil;
import com.jetbrains.python.remote.PyRemotePathMapper;
import com.jetbrains.python.run.PythonCommandLineState;
import com.jetbrains.python.run.PythonConsoleScripts;
import com.jetbrains.python.sdk.PythonSdkUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FrameworkAwarePythonConsoleRunnerFactory extends PydevConsoleRunnerFactory {
  /**
   * Placeholder that constructPythonPathCommand replaces in the custom start script with the
   * module's settings module name.
   */
  @NonNls public static final String DJANGO_PROJECT_SETTINGS = "DJANGO_PROJECT_SETTINGS";

  /**
   * Delegates to the Django utility, and its result fills the DJANGO_PROJECT_SETTINGS placeholder.
   */
  public static @NotNull String getSettings(@NotNull Module module) {
    return DjangoCoreUtil.getSettingsModule(module);
  }

  /**
   * Prefers the module that owns the first selected editor file; if nothing is selected or that
   * file belongs to no module, it uses the first module the manager lists, and it throws
   * IllegalStateException when the project has no modules.
   */
  private static @NotNull Module getModule(@NotNull final Project project,
                                           @NotNull final ModuleManager moduleManager) {
    final VirtualFile[] selectedFiles = FileEditorManager.getInstance(project).getSelectedFiles();

    Module module = null;
    if (selectedFiles.length > 0) {
      module = ModuleUtilCore.findModuleForFile(selectedFiles[0], project);
    }
    if (module == null && moduleManager.getModules().length > 0) {
      module = moduleManager.getModules()[0];
    }
    if (module == null) {
      throw new IllegalStateException("Module must not be null when running python console");
    }
    return module;
  }

  @Override
  protected @NotNull ConsoleParameters createConsoleParameters(@NotNull Project project, @Nullable Module contextModule) {
    ModuleManager moduleManager = ModuleManager.getInstance(project);
    // The module is chosen from the editor selection rather than from contextModule.
    Module module = getModule(project, moduleManager);
    // The first provider that returns non-null parameters wins, so extension order decides which
    // framework configures the console; that provider is passed along so it can add its own
    // environment variables.
    for (PyConsoleOptionsProvider pyConsoleOptionsProvider : PyConsoleOptionsProvider.EP_NAME.getExtensionList()) {
      PyConsoleParameters consoleParameters = pyConsoleOptionsProvider.getConsoleParameters(module);
      if (consoleParameters != null) {
        return createConsoleParameters(consoleParameters.getModule(),
                                       consoleParameters.getProjectRoot(),
                                       consoleParameters.getConsoleSettings(),
                                       consoleParameters.getConsoleType(),
                                       pyConsoleOptionsProvider);
      }
    }
    // No provider applied, so the base factory builds default parameters for the chosen module.
    return super.createConsoleParameters(project, module);
  }

  private static @NotNull ConsoleParameters createConsoleParameters(@NotNull Module module,
                                                                    @NotNull String projectRoot,
                                                                    @NotNull PyConsoleSettings settingsProvider,
                                                                    @NotNull PyConsoleType consoleType,
                                                                    @NotNull PyConsoleOptionsProvider pyConsoleOptionsProvider) {

    // The save is queued on the UI thread rather than run here, so unsaved editor changes reach
    // disk some time after this call, not necessarily before it returns.
    ApplicationManager.getApplication().invokeLater(() -> FileDocumentManager.getInstance().saveAllDocuments());
    Project project = module.getProject();
    Sdk sdk = null;
    // An SDK recorded by path in the settings takes priority, and the module's own Python SDK is
    // the fallback.
    String sdkHome = settingsProvider.getSdkHome();
    if (sdkHome != null) {
      sdk = PythonSdkUtil.findSdkByPath(sdkHome);
    }
    if (sdk == null) sdk = PythonSdkUtil.findPythonSdk(module);

    // This check runs only when assertions are enabled.
    assert sdk != null: String.format("Python SDK does not exist in home %s nor in module %s", sdkHome, module);

    final List<String> setupFragment = new ArrayList<>();

    PyRemotePathMapper pathMapper = PydevConsoleRunnerUtil.getPathMapper(project, sdk, settingsProvider);

    // Copying into a new LinkedHashMap keeps the settings' insertion order and keeps the additions
    // below out of the settings' own map.
    final Map<String, String> envs = new LinkedHashMap<>(settingsProvider.getEnvs());
    @NonNls final Map<String, String> envVariables = PydevConsoleRunnerUtil.addDefaultEnvironments(sdk, envs);

    // Set additional environment variables defined by current console options provider
    pyConsoleOptionsProvider.customizeEnvVariables(module, envVariables);

    PyConsoleOptions consoleOptions = PyConsoleOptions.getInstance(project);
    // Tells the console helpers whether to start IPython, as the string True or False, taken from
    // the project's console options.
    envVariables.put("IPYTHONENABLE", consoleOptions.isIpythonEnabled() ? "True" : "False");
    // With the targets registry flag on, path-dependent values stay as functions of the target
    // environment and are resolved later, and the start-script substitution below is skipped.
    if (Registry.is("python.use.targets.api")) {
      Function<TargetEnvironment, String> setupScriptWithHelpersAndProjectRoot = Companion.createSetupScriptWithHelpersAndProjectRoot(project, projectRoot, sdk, settingsProvider);
      Function<TargetEnvironment, String> workingDirFunction = Companion.getWorkingDirFunction(project, module, pathMapper, settingsProvider);
      return new TargetedConsoleParameters(project, sdk, workingDirFunction, envs,
                                           consoleType, settingsProvider,
                                           setupScriptWithHelpersAndProjectRoot);
    }
    // The Python path lists the module's content and source roots as the settings allow, then the
    // canonical project root, then the pycharm and pydev helper directories.
    Collection<String> paths = createAppendPath(module, settingsProvider, projectRoot);
    // When the SDK has a path mapper, the local paths are converted to their remote form so the
    // script receives paths as the interpreter side sees them.
    if (pathMapper != null) {
      paths = pathMapper.convertToRemote(paths);
    }

    String consoleStartScript = settingsProvider.getCustomStartScript();
    // A non-blank script gets a leading newline, and a blank one is left unchanged.
    if (!consoleStartScript.isBlank()) {
      consoleStartScript = "\n" + consoleStartScript;
    }

    String remoteProjectRoot = projectRoot;
    if (pathMapper != null) {
      remoteProjectRoot = pathMapper.convertToRemote(projectRoot);
    }
    // Only one fragment is ever added, so the array passed on has exactly one element.
    setupFragment.add(constructPythonPathCommand(paths, consoleStartScript, remoteProjectRoot, getSettings(module)));
    return new ConstantConsoleParameters(project, sdk, projectRoot, envs, consoleType, settingsProvider, ArrayUtilRt.toStringArray(setupFragment));
  }

  private static @NotNull String constructPythonPathCommand(@NotNull Collection<String> pythonPath, @NotNull String command,
                                                            @NotNull String projectRoot,
                                                            @NotNull String settings) {
    // Each path becomes a Python string literal and the literals are joined with a comma and a
    // space; for example, paths a and b give the literal of a, then ", ", then the literal of b.
    String path = StringUtil.join(pythonPath, PythonConsoleScripts::toStringLiteral, ", ");
    // The project root goes between plain double quotes as it stands, while the paths were already
    // turned into literals above.
    return command.replace("WORKING_DIR_AND_PYTHON_PATHS", path)
      .replace("PROJECT_ROOT", "\"" + projectRoot + "\"")
      .replace(DJANGO_PROJECT_SETTINGS, settings);
  }

  private static @NotNull Collection<String> createAppendPath(@Nullable Module module, @NotNull PyConsoleSettings settingsProvider,
                                                              @NotNull String projectRoot) {
    Collection<String> pythonPathList = PythonCommandLineState.collectPythonPath(module, settingsProvider.shouldAddContentRoots(),
                                                                                 settingsProvider.shouldAddSourceRoots());
    // The project root is canonicalized and then converted to the platform's separator before it
    // is added.
    pythonPathList.add(FileUtil.toSystemDependentName(FileUtil.toCanonicalPath(projectRoot)));
    pythonPathList.add(PythonHelpersLocator.findPathStringInHelpers("pycharm"));
    pythonPathList.add(PythonHelpersLocator.findPathStringInHelpers("pydev"));
    return pythonPathList;
  }
}
