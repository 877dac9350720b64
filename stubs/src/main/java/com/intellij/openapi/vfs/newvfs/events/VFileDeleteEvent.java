// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileDeleteEvent extends VFileEvent {
    public VFileDeleteEvent(VirtualFile file, boolean fromRefresh) {
        super(file, fromRefresh);
    }
}
