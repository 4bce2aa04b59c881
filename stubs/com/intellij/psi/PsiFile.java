// Stand-in for the host IDE's PSI file interface, written here from the callers.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends NavigatablePsiElement {
  VirtualFile getVirtualFile();
  FileViewProvider getViewProvider();
  FileType getFileType();
  PsiDirectory getParent();

  /**
   * Always this file in this stub; in the IDE a copy gives the file it was copied from.
   */
  default PsiFile getOriginalFile() { return this; }
  default PsiDirectory getContainingDirectory() {
    VirtualFile file = getVirtualFile();
    return file == null || file.getParent() == null ? null : getManager().findDirectory(file.getParent());
  }
  default Document getFileDocument() { return getViewProvider().getDocument(); }
  default long getModificationStamp() { return getViewProvider().getDocument().getModificationStamp(); }
}
