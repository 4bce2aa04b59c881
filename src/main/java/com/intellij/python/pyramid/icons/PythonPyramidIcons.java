/*
 * Loads the Pyramid icons from resources relative to this class. The Chameleon template icon loads
 * when its nested class is first used.
 */
package com.intellij.python.pyramid.icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class PythonPyramidIcons {
  private static @NotNull Icon load(@NotNull String path) {
    return IconLoader.getIcon(path, PythonPyramidIcons.class);
  }

  public static final class Chameleon {
    public static final @NotNull Icon Chameleon = load("icons/com/intellij/python/pyramid/chameleon.svg");
  }
}
