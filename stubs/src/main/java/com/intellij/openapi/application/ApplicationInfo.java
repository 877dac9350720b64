// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

/** The running IDE: here, the stand-in itself. */
public final class ApplicationInfo {
    private static final ApplicationInfo INSTANCE = new ApplicationInfo();

    public static @NotNull ApplicationInfo getInstance() {
        return INSTANCE;
    }

    public @NotNull String getVersionName() {
        return "IntelliJ Platform stand-in";
    }

    public @NotNull String getFullVersion() {
        return "1.0";
    }
}
