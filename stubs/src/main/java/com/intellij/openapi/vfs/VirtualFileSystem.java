// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

public abstract class VirtualFileSystem {
    public abstract @NotNull String getProtocol();
}
