/*
 * Keeps the project's plot preferences as plain mutable fields with paired getters and setters.
 * getInstance returns the instance the project holds as a service, so every caller for one project
 * reads and writes the same values. The setters store any value as given.
 */
package com.intellij.python.scientific;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/** The project's plot settings, kept by the project as a service. */
public final class PySciProjectComponent {
  private boolean matplotlibInToolwindow = true;
  private boolean interactivePlotsMode = false;
  private boolean interactivePlotsSuggested = true;
  private boolean suggestInstallKaleido = true;
  /**
   * PyPlotToolWindow.addFigure coerces this to at least 1 and drops the oldest tabs above it, so 0
   * or a negative count still keeps one tab.
   */
  private int maxPlotsCount = 40;

  public static PySciProjectComponent getInstance(@NotNull Project project) {
    return project.getService(PySciProjectComponent.class);
  }

  public boolean isMatplotlibInToolwindow() { return matplotlibInToolwindow; }
  public void setMatplotlibInToolwindow(boolean value) { matplotlibInToolwindow = value; }
  public boolean isInteractivePlotsMode() { return interactivePlotsMode; }
  public void setInteractivePlotsMode(boolean value) { interactivePlotsMode = value; }
  public boolean isInteractivePlotsSuggested() { return interactivePlotsSuggested; }
  public void setInteractivePlotsSuggested(boolean value) { interactivePlotsSuggested = value; }
  public boolean isSuggestInstallKaleido() { return suggestInstallKaleido; }
  public void setSuggestInstallKaleido(boolean value) { suggestInstallKaleido = value; }
  public int getMaxPlotsCount() { return maxPlotsCount; }
  public void setMaxPlotsCount(int value) { maxPlotsCount = value; }
}
