// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

/** The type of a file whose name no file type claims. */
public final class UnknownFileType implements FileType {
    public static final UnknownFileType INSTANCE = new UnknownFileType();

    @Override
    public @NotNull String getName() {
        return "UNKNOWN";
    }

    @Override
    public @NotNull String getDefaultExtension() {
        return "";
    }

    @Override
    public boolean isBinary() {
        return true;
    }
}
