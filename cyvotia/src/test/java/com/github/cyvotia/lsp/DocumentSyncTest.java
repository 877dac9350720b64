/*
 * Checks that the agent's copy of each open document stays in step with the IDE. Each case makes a
 * change on the IDE side and then sends `debug/verifyState` with the editor's text, language id,
 * version and URI. The agent reports whether its copy matches. The changes covered are editor
 * edits, focus and close, language ids, the size cutoff, disk refresh, move and rename, workspace
 * folders and settings. Steps that go through the virtual file system are wrapped in `vfsChange`,
 * which waits for the after-change bus event, so the agent has been told before the check runs.
 * Other effects are checked by waiting for the agent to log the notification it received.
 */
package com.github.cyvotia.lsp;

import com.github.cyvotia.TestHost;
import com.github.cyvotia.lang.agent.CopilotAgentProcessService;
import com.github.cyvotia.lang.agent.commands.EditorSettings;
import com.github.cyvotia.lang.agent.commands.debug.VerifyStateCommand;
import com.github.cyvotia.lang.agent.commands.debug.VerifyStateResult;
import com.github.cyvotia.lang.agent.lsp.VirtualFileUri;
import com.github.cyvotia.settings.CopilotApplicationState;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The agent's copy of each open document, checked with debug/verifyState against the editor's.
 */
class DocumentSyncTest {
    /**
     * Each test instance opens a project and writes its files under that project's base directory.
     */
    private final Project project = TestHost.openProject();
    private final FileEditorManager editors = FileEditorManager.getInstance(project);
    private final Path dir = Path.of(project.getBaseDir().getPath());

    /**
     * Parent directories are created first so names such as "sub/x" work. The file is written to
     * disk, then looked up through the local file system so the IDE sees it.
     */
    private VirtualFile file(String name, String text) throws IOException {
        Path path = dir.resolve(name);
        Files.createDirectories(path.getParent());
        Files.writeString(path, text);
        return LocalFileSystem.getInstance().findFileByPath(path.toString());
    }

    /**
     * A file with no loaded document, such as one deleted from disk, is checked with empty text
     * and version 0. The result then comes from the agent's own state, for example "not open".
     */
    private static VerifyStateResult verify(VirtualFile file, String languageId) throws Exception {
        Document document = FileDocumentManager.getInstance().getDocument(file);
        var command = document == null ? new VerifyStateCommand("", languageId, 0, VirtualFileUri.from(file))
                : new VerifyStateCommand(document.getText(), languageId, LSPUtil.version(document), VirtualFileUri.from(file));
        return CopilotAgentProcessService.getInstance().executeCommand(command).blockingGet(10, TimeUnit.SECONDS);
    }

    private static void assertValid(VirtualFile file, String languageId) throws Exception {
        VerifyStateResult result = verify(file, languageId);
        // The agent's message is passed as the failure text, so a mismatch says what differs.
        assertTrue(result.isValid(), result.getMessage());
    }

    @Test
    void editorChangesReachTheAgent() throws Exception {
        VirtualFile file = file("A.java", "class A {\n    int a;\n}\n");
        editors.openFile(file);
        // Insert, replace, delete and whole-text replacement are each checked on their own, so a
        // sync failure points at one kind of edit.
        assertValid(file, "java");

        Document document = FileDocumentManager.getInstance().getDocument(file);
        document.insertString(14, "nt b;\n    i");
        assertValid(file, "java");
        document.replaceString(6, 20, "B {\n    long");
        assertValid(file, "java");
        document.deleteString(0, 2);
        assertValid(file, "java");
        document.setText("interface C {}\n");
        assertValid(file, "java");

        // Opening another file and then returning to this one makes it the focused editor again,
        // which should send `didFocus` with its URL.
        editors.openFile(file("b.py", "pass\n"));
        editors.openFile(file);
        TestHost.awaitAgentLog("received textDocument/didFocus", file.getUrl());

        editors.closeFile(file);
        VerifyStateResult closed = verify(file, "java");
        // After closing, the agent should no longer hold the document and should say so in its
        // message.
        assertFalse(closed.isValid());
        assertTrue(closed.getMessage().contains("not open"), closed.getMessage());
    }

    @Test
    void languageIdComesFromTheFileType() throws Exception {
        // Pairs of file name and expected language id. A name with no known file type is expected
        // to use its extension, as "data.xyz" gives "xyz".
        String[][] files = {{"A.java", "java"}, {"b.py", "python"}, {"notes.txt", "plaintext"}, {"data.xyz", "xyz"}};
        for (String[] file : files) {
            VirtualFile vf = file(file[0], "text\n");
            editors.openFile(vf);
            assertValid(vf, file[1]);
        }
    }

    @Test
    void fileOverOneMegabyteIsNotSent() throws Exception {
        // 1024 * 1024 + 1 = 1,048,577 characters, one over a megabyte. The file is opened but
        // never sent, so the agent has no matching copy.
        VirtualFile file = file("big.txt", "x".repeat(1024 * 1024 + 1));
        editors.openFile(file);
        assertFalse(verify(file, "plaintext").isValid());
    }

    @Test
    void refreshMoveAndRenameReachTheAgent() throws Exception {
        VirtualFile changed = file("changed.txt", "old\n");
        VirtualFile deleted = file("deleted.txt", "gone\n");
        VirtualFile moved = file("moved.txt", "moved\n");
        VirtualFile renamed = file("renamed.txt", "renamed\n");
        VirtualFile subdir = LocalFileSystem.getInstance().findFileByPath(Files.createDirectories(dir.resolve("sub")).toString());
        for (VirtualFile file : new VirtualFile[]{changed, deleted, moved, renamed}) {
            editors.openFile(file);
        }

        // These files are changed and deleted on disk behind the IDE's back. Only the refresh
        // below makes the IDE, and so the agent, see it.
        Files.writeString(dir.resolve("changed.txt"), "new\ntext\n");
        Files.delete(dir.resolve("deleted.txt"));
        vfsChange(() -> LocalFileSystem.getInstance().refresh());
        assertEquals("new\ntext\n", FileDocumentManager.getInstance().getDocument(changed).getText());
        // The reloaded document must match the new disk content, and the deleted file must no
        // longer be open on the agent.
        assertValid(changed, "plaintext");
        assertFalse(verify(deleted, "plaintext").isValid());

        // The URI is captured before the move, because afterwards the same `VirtualFile` reports
        // its new path.
        VirtualFileUri oldUri = VirtualFileUri.from(moved);
        vfsChange(() -> LocalFileSystem.getInstance().move(moved, subdir));
        assertEquals(dir.resolve("sub/moved.txt").toString(), moved.getPath());
        // After a move the agent must hold the document under the new URI and must have received
        // `didClose` for the old one.
        assertValid(moved, "plaintext");
        TestHost.awaitAgentLog("received textDocument/didClose", oldUri.getUri());

        VirtualFileUri beforeRename = VirtualFileUri.from(renamed);
        vfsChange(() -> LocalFileSystem.getInstance().rename(renamed, "renamed.py"));
        // Renaming `.txt` to `.py` changes the language id, so the reopened document is expected
        // as python.
        assertValid(renamed, "python");
        TestHost.awaitAgentLog("received textDocument/didClose", beforeRename.getUri());
    }

    /**
     * A functional interface like `Runnable` that allows `IOException`, which the move and rename
     * calls throw.
     */
    private interface Change {
        void run() throws IOException;
    }

    /**
     * The subscription is made before the change runs so the after-change event cannot be missed.
     * The wait is bounded at 10 seconds and fails if the event never comes.
     */
    private static void vfsChange(Change change) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        var connection = TestHost.app().getMessageBus().connect();
        connection.subscribe(LSPAsyncFileChangesListener.TOPIC_AFTER_VFS_CHANGE, done::countDown);
        try {
            change.run();
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } finally {
            connection.disconnect();
        }
    }

    @Test
    void workspaceFoldersFollowProjectsAndModules() throws IOException {
        String projectUri = project.getBaseDir().getUrl();
        // Opening the project adds its base directory as a workspace folder.
        TestHost.awaitAgentLog("received workspace/didChangeWorkspaceFolders", "\"added\":[{\"uri\":\"" + projectUri + "\"}]");

        VirtualFile root = LocalFileSystem.getInstance().findFileByPath(Files.createTempDirectory("module").toString());
        // A module with a root outside the project adds that root as a separate workspace folder,
        // and removing the module removes it again.
        var module = project.addModule("module", root);
        TestHost.awaitAgentLog("received workspace/didChangeWorkspaceFolders", "\"added\":[{\"uri\":\"" + root.getUrl() + "\"}]");
        project.removeModule(module);
        TestHost.awaitAgentLog("received workspace/didChangeWorkspaceFolders", "\"removed\":[{\"uri\":\"" + root.getUrl() + "\"}]");

        // Closing the project removes its folder, so this test leaves the project closed.
        ProjectManager.getInstance().closeProject(project);
        TestHost.awaitAgentLog("received workspace/didChangeWorkspaceFolders", "\"removed\":[{\"uri\":\"" + projectUri + "\"}]");
    }

    @Test
    void settingsReachTheAgent() {
        var state = new CopilotApplicationState();
        // A fresh application state with one disabled language is built, so the notification shows
        // exactly that one entry.
        state.disabledLanguageIds.add("python");
        LSPManager.getInstance().notifyConfigurationChanged(EditorSettings.basedOn(state));
        TestHost.awaitAgentLog("received workspace/didChangeConfiguration", "\"disabledLanguages\":[{\"languageId\":\"python\"}]");
    }
}
