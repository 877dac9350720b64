// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class VFileMoveEvent extends VFileEvent {
    public VFileMoveEvent(VirtualFile file) {
        super(file, false);
    }

    public @NotNull String getOldPath() {
        return getPath();
    }
}
