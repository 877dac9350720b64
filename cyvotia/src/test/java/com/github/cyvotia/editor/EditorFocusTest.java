/*
 * Checks that opening another file invalidates the old editor's inlays drawn by a
 * CopilotInlayRenderer, while other inlays there stay valid. Creating the project through TestHost
 * boots the shared application before the first test runs.
 */
package com.github.cyvotia.editor;

import com.github.cyvotia.TestHost;
import com.intellij.openapi.editor.EditorCustomElementRenderer;
import com.intellij.openapi.editor.Inlay;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EditorFocusTest {
    private final Project project = TestHost.openProject();

    private VirtualFile file(String name) throws IOException {
        // Each file is written into the project's base directory with the text "text\n", so offset
        // 2 used below falls inside its first line.
        Path path = Files.writeString(Path.of(project.getBaseDir().getPath(), name), "text\n");
        return LocalFileSystem.getInstance().findFileByPath(path.toString());
    }

    @Test
    void leavingAnEditorDisposesItsCopilotInlays() throws IOException {
        FileEditorManager editors = FileEditorManager.getInstance(project);
        var model = editors.openFile(file("a.txt")).getEditor().getInlayModel();
        // Both inlays sit at the same offset, so the renderer type is the only difference between
        // them.
        Inlay<?> copilot = model.addInlineElement(2, new CopilotInlayRenderer() { });
        Inlay<?> other = model.addInlineElement(2, new EditorCustomElementRenderer() { });

        // The assertions rely on opening b.txt taking the editor away from a.txt.
        editors.openFile(file("b.txt"));
        assertFalse(copilot.isValid());
        assertTrue(other.isValid());
    }
}
