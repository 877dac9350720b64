// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public interface FileEditor {
    @NotNull VirtualFile getFile();
}
