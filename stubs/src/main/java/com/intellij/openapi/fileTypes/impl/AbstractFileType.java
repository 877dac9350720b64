// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.fileTypes.impl;

import com.intellij.openapi.fileTypes.FileType;

import org.jetbrains.annotations.NotNull;

/** A file type the user defined in the settings. */
public class AbstractFileType implements FileType {
    private final String name;

    public AbstractFileType(@NotNull String name) {
        this.name = name;
    }

    @Override
    public @NotNull String getName() {
        return name;
    }

    @Override
    public @NotNull String getDefaultExtension() {
        return "";
    }

    @Override
    public boolean isBinary() {
        return false;
    }
}
