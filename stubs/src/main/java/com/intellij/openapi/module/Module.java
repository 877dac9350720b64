// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.module;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class Module {
    private final String name;
    private final VirtualFile[] contentRoots;
    private volatile boolean disposed;

    public Module(@NotNull String name, VirtualFile @NotNull [] contentRoots) {
        this.name = name;
        this.contentRoots = contentRoots;
    }

    public @NotNull String getName() {
        return name;
    }

    /**
     * Platform modules give content roots through ModuleRootManager, not this getter.
     */
    public VirtualFile @NotNull [] getContentRoots() {
        return contentRoots;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
    }
}
