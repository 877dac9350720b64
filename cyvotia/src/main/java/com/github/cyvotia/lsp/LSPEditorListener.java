/*
 * Mirrors editor tab activity to LSPManager. Opening a file sends an open for the editor's
 * project, closing sends a close, and changing the selected tab sends a focus notice.
 */
package com.github.cyvotia.lsp;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class LSPEditorListener implements FileEditorManagerListener {

    @Override
    public void fileOpenedSync(
        @NotNull FileEditorManager source,
        @NotNull VirtualFile file,
        @NotNull Pair<FileEditor[], FileEditorProvider[]> editors
    ) {
        LSPManager.getInstance().notifyDidOpen(source.getProject(), file);
    }

    @Override
    public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        LSPManager.getInstance().notifyDidClose(file);
    }

    @Override
    public void selectionChanged(@NotNull FileEditorManagerEvent event) {
        VirtualFile focusedFile = event.getNewFile();
        // The new selection can be empty, for example after the last tab closes, so focus is
        // reported only for an actual file.
        if (focusedFile != null) {
            LSPManager.getInstance().notifyDidFocus(event.getManager().getProject(), focusedFile);
        }
    }
}
