/*
 * A PSI file for Chameleon templates that reuses the Python file implementation under the
 * Chameleon language, and reports the Chameleon file type, a fixed debug name and the Chameleon
 * icon.
 */
package com.intellij.python.pyramid.templates.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.stubs.StubElement;
import com.intellij.python.pyramid.icons.PythonPyramidIcons;
import com.intellij.python.pyramid.templates.ChameleonLanguage;
import com.intellij.python.pyramid.templates.file.ChameleonFileType;
import com.jetbrains.python.psi.impl.PyFileImpl;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChameleonFile extends PyFileImpl {
  public ChameleonFile(FileViewProvider viewProvider) {
    super(viewProvider, ChameleonLanguage.INSTANCE);
  }

  @Override
  public @NotNull FileType getFileType() {
    return ChameleonFileType.INSTANCE;
  }

  @Override
  public String toString() {
    return "Chameleon file";
  }

  @Override
  public Icon getIcon(int flags) {
    return PythonPyramidIcons.Chameleon.Chameleon;
  }

  @Override
  public @Nullable StubElement getStub() {
    // Always reports no stub, so anything asking this file for a stub tree gets null and has to
    // use the parsed tree.
    return null;
  }
}
