// Stand-in for the host IDE's file editor interface, written here from the callers.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;
import java.beans.PropertyChangeListener;

public interface FileEditor extends UserDataHolder, Disposable {
  JComponent getComponent();
  JComponent getPreferredFocusedComponent();
  String getName();
  default void setState(FileEditorState state) {}
  default boolean isModified() { return false; }
  default boolean isValid() { return true; }
  default VirtualFile getFile() { return null; }
  default void addPropertyChangeListener(PropertyChangeListener listener) {}
  default void removePropertyChangeListener(PropertyChangeListener listener) {}
}
