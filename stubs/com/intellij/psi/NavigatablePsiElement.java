// Stand-in for the host IDE's navigatable PSI element, written here from the callers.
package com.intellij.psi;

import com.intellij.navigation.ItemPresentation;
import com.intellij.platform.backend.navigation.NavigationRequest;
import com.intellij.pom.Navigatable;

public interface NavigatablePsiElement extends PsiElement, Navigatable {
  String getName();
  ItemPresentation getPresentation();
  NavigationRequest navigationRequest();
}
