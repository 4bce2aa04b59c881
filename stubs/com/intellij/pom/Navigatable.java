// Stand-in for the host IDE's navigatable interface, written here from the callers.
package com.intellij.pom;

public interface Navigatable {
  void navigate(boolean requestFocus);
  boolean canNavigate();
  boolean canNavigateToSource();
}
