// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public interface FileType {
    @NotNull String getName();

    @NotNull String getDefaultExtension();

    boolean isBinary();
}
