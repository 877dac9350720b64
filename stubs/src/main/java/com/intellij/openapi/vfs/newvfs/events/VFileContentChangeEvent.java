// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileContentChangeEvent extends VFileEvent {
    public VFileContentChangeEvent(VirtualFile file, boolean fromRefresh) {
        super(file, fromRefresh);
    }
}
