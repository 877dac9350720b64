// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The project's open text editors, one a file, and the selected one; each change goes to FILE_EDITOR_MANAGER. */
public class FileEditorManager {
    private final Project project;
    private final Map<VirtualFile, TextEditor> editors = new LinkedHashMap<>();
    private TextEditor selected;

    public FileEditorManager(@NotNull Project project) {
        this.project = project;
    }

    public static @NotNull FileEditorManager getInstance(@NotNull Project project) {
        return project.getService(FileEditorManager.class);
    }

    public @NotNull Project getProject() {
        return project;
    }

    public synchronized VirtualFile @NotNull [] getOpenFiles() {
        return editors.keySet().toArray(new VirtualFile[0]);
    }

    /** Opens the file in a text editor (if not open yet) and selects it. */
    public @NotNull TextEditor openFile(@NotNull VirtualFile file) {
        TextEditor editor;
        boolean opened;
        // No event-dispatch-thread check here; the platform expects openFile and closeFile on the
        // EDT.
        synchronized (this) {
            opened = !editors.containsKey(file);
            editor = editors.computeIfAbsent(file, f -> new TextEditor() {
                private final Editor editor = new Editor(Objects.requireNonNull(FileDocumentManager.getInstance().getDocument(f)));

                @Override
                public @NotNull Editor getEditor() {
                    return editor;
                }

                @Override
                public @NotNull VirtualFile getFile() {
                    return f;
                }
            });
        }
        if (opened) {
            // Only fileOpenedSync is published here; the platform also sends fileOpened
            // afterwards.
            publisher().fileOpenedSync(this, file, Pair.create(new FileEditor[]{editor}, new FileEditorProvider[0]));
        }
        select(editor);
        return editor;
    }

    public void closeFile(@NotNull VirtualFile file) {
        TextEditor editor;
        synchronized (this) {
            editor = editors.remove(file);
        }
        if (editor == null) {
            return;
        }
        if (selected == editor) {
            // The first still-open editor in opening order becomes selected, or none when no
            // editor is left.
            select(editors.values().stream().findFirst().orElse(null));
        }
        publisher().fileClosed(this, file);
    }

    private void select(@Nullable TextEditor editor) {
        TextEditor old = selected;
        selected = editor;
        if (old != editor) {
            publisher().selectionChanged(new FileEditorManagerEvent(this, old, editor));
        }
    }

    private FileEditorManagerListener publisher() {
        return project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER);
    }
}
