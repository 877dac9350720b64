// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public final class ModuleRootManager {
    private final Module module;

    private ModuleRootManager(Module module) {
        this.module = module;
    }

    public static @NotNull ModuleRootManager getInstance(@NotNull Module module) {
        // New each call; IntelliJ returns the module's shared service.
        return new ModuleRootManager(module);
    }

    public VirtualFile @NotNull [] getContentRoots() {
        return module.getContentRoots();
    }
}
