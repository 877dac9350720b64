// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

/**
 * Unlike IntelliJ's listener, it has no fileOpened, so only fileOpenedSync reports an opened file.
 */
public interface FileEditorManagerListener {
    Topic<FileEditorManagerListener> FILE_EDITOR_MANAGER = Topic.create("file editor events", FileEditorManagerListener.class);

    default void fileOpenedSync(@NotNull FileEditorManager source, @NotNull VirtualFile file,
                                @NotNull Pair<FileEditor[], FileEditorProvider[]> editors) {
    }

    default void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
    }

    default void selectionChanged(@NotNull FileEditorManagerEvent event) {
    }
}
