// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileUtilRt {
    private FileUtilRt() {
    }

    public static @Nullable CharSequence getExtension(@NotNull CharSequence fileName, @Nullable String defaultValue) {
        String name = fileName.toString();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? defaultValue : name.substring(dot + 1);
    }
}
