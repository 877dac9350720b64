// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike IntelliJ's event, it has no getNewEditor and reads both files only from the editors.
 */
public class FileEditorManagerEvent {
    private final FileEditorManager manager;
    private final FileEditor oldEditor;
    private final FileEditor newEditor;

    public FileEditorManagerEvent(@NotNull FileEditorManager manager, @Nullable FileEditor oldEditor, @Nullable FileEditor newEditor) {
        this.manager = manager;
        this.oldEditor = oldEditor;
        this.newEditor = newEditor;
    }

    public @NotNull FileEditorManager getManager() {
        return manager;
    }

    public @Nullable FileEditor getOldEditor() {
        return oldEditor;
    }

    public @Nullable VirtualFile getOldFile() {
        return oldEditor == null ? null : oldEditor.getFile();
    }

    public @Nullable VirtualFile getNewFile() {
        return newEditor == null ? null : newEditor.getFile();
    }
}
