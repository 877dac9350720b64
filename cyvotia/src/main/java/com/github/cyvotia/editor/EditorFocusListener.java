/*
 * When the selected file editor changes, disposes inlays in the text editor that lost selection,
 * but only if its file is still valid and resolves to a valid PSI file in the project.
 */
package com.github.cyvotia.editor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

public class EditorFocusListener implements FileEditorManagerListener {
    private final Project project;

    public EditorFocusListener(@NotNull Project project) {
        super();
        this.project = project;
    }

    @Override
    public void selectionChanged(@NotNull FileEditorManagerEvent event) {
        VirtualFile oldFile = event.getOldFile();
        // A null old file, meaning nothing was selected before, or an invalid one stops the
        // cleanup.
        if (oldFile == null || !oldFile.isValid()) {
            return;
        }
        // Resolving needs the project from the constructor; no PSI file stops the cleanup.
        PsiFile file = PsiManager.getInstance(this.project).findFile(oldFile);
        if (file == null || !file.isValid()) {
            return;
        }
        FileEditor oldEditor = event.getOldEditor();
        // Only text editors expose an Editor whose inlays can be disposed; other editor kinds are
        // ignored.
        if (oldEditor instanceof TextEditor textEditor) {
            Editor editor = textEditor.getEditor();
            CopilotEditorManager.getInstance().disposeInlays(editor, InlayDisposeContext.UserAction);
        }
    }
}
