// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public abstract class VFileEvent {
    private final VirtualFile file;
    private final String path;
    private final boolean fromRefresh;

    protected VFileEvent(@NotNull VirtualFile file, boolean fromRefresh) {
        this.file = file;
        this.path = file.getPath();
        this.fromRefresh = fromRefresh;
    }

    public @NotNull VirtualFile getFile() {
        return file;
    }

    /** The file's path when the event was made, before the change. */
    public @NotNull String getPath() {
        return path;
    }

    public boolean isFromRefresh() {
        return fromRefresh;
    }
}
