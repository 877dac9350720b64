// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class VFilePropertyChangeEvent extends VFileEvent {
    private final String propertyName;

    public VFilePropertyChangeEvent(VirtualFile file, @NotNull String propertyName) {
        super(file, false);
        this.propertyName = propertyName;
    }

    public @NotNull String getPropertyName() {
        return propertyName;
    }

    public @NotNull String getOldPath() {
        return getPath();
    }
}
