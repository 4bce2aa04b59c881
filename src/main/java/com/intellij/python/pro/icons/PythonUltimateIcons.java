/*
 * Holds the plugin's icons as static constants, each loaded once at class initialization through a
 * private helper that asks the platform IconManager for a rasterized icon from this class's own
 * class loader.
 */
package com.intellij.python.pro.icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"UnusedDeclaration", "IconMissingRetinaVariant"})
public final class PythonUltimateIcons {
    private static @NotNull Icon load(@NotNull String path, int cacheKey, int flags) {
        return IconManager.getInstance().loadRasterizedIcon(path, PythonUltimateIcons.class.getClassLoader(), cacheKey, flags);
    }

    // Same as the other overload, but it also hands the platform a second resource path for the
    // same icon.
    private static @NotNull Icon load(@NotNull String path, @NotNull String expUIPath, int cacheKey, int flags) {
        return IconManager.getInstance().loadRasterizedIcon(path, expUIPath, PythonUltimateIcons.class.getClassLoader(), cacheKey, flags);
    }

    public static final class Fastapi {
        public static final @NotNull Icon FastapiLogo = load("icons/com/intellij/python/pro/fastapi/fastapi-logo.svg", "icons/com/intellij/python/pro/expui/fastAPI.svg", -339991220, 0);
    }

    public static final class Flask {
        public static final @NotNull Icon FlaskLogo = load("icons/com/intellij/python/pro/flask/flask-logo.svg", "icons/com/intellij/python/pro/expui/flask.svg", 917171509, 0);
    }

    // This constant has only one resource path, so it goes through the single-path overload,
    // unlike the framework logos.
    public static final @NotNull Icon ToolWindowDjango = load("icons/com/intellij/python/pro/expui/toolWindowDjango.svg", -108041754, 2);
}
