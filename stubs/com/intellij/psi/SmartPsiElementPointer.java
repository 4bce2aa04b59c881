// Stand-in for the host IDE's smart pointer interface, written here from the callers.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface SmartPsiElementPointer<E extends PsiElement> {
  E getElement();
  VirtualFile getVirtualFile();
  Project getProject();
}
