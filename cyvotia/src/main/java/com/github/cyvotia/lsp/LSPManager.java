/*
 * Keeps the Copilot agent process informed of documents open in the IDE by sending LSP-style text
 * document notifications through CopilotAgentProcessService. Each file's user data records, under
 * KEY_FILE_OPENED, the agent process id it was last opened in. agentProcessId is bumped on each
 * restart, so that record tells whether the current process has been told about the file. Open and
 * focus calls send didOpen only when the record lacks the current id, change calls go out only for
 * files opened in the current process, and close calls clear the record. After a restart every
 * file open in an editor of an open project is passed to notifyDidOpen again.
 */
package com.github.cyvotia.lsp;

import com.github.cyvotia.lang.LanguageInfo;
import com.github.cyvotia.lang.agent.CopilotAgent;
import com.github.cyvotia.lang.agent.CopilotAgentProcessService;
import com.github.cyvotia.lang.agent.commands.AgentProxySettings;
import com.github.cyvotia.lang.agent.commands.ConfigurationChangeCommand;
import com.github.cyvotia.lang.agent.commands.EditorSettings;
import com.github.cyvotia.lang.agent.lsp.Position;
import com.github.cyvotia.lang.agent.lsp.Range;
import com.github.cyvotia.lang.agent.lsp.VirtualFileUri;
import com.github.cyvotia.lang.agent.lsp.textDocument.DidChangeCommand;
import com.github.cyvotia.lang.agent.lsp.textDocument.DidCloseCommand;
import com.github.cyvotia.lang.agent.lsp.textDocument.DidFocusCommand;
import com.github.cyvotia.lang.agent.lsp.textDocument.DidOpenCommand;
import com.github.cyvotia.lang.agent.lsp.textDocument.TextDocumentContentChangeEvent;
import com.github.cyvotia.lang.agent.lsp.textDocument.TextDocumentItem;
import com.github.cyvotia.lang.agent.lsp.textDocument.VersionedTextDocumentIdentifier;
import com.github.cyvotia.lang.agent.rpc.JsonRpcNotification;
import com.github.cyvotia.util.FileSizeUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LSPManager {

    private static final Logger                    LOG             = Logger.getInstance(LSPManager.class);

    // holds the agent process id for which the file was last reported as opened
    private static final Key<Integer>              KEY_FILE_OPENED = Key.create("copilot.lspOpen");

    /**
     * Counts agent restarts from 0 and is the value stored in KEY_FILE_OPENED, so incrementing it
     * makes every existing record stale at once without touching any file.
     */
    private final        AtomicInteger             agentProcessId  = new AtomicInteger(0);

    /**
     * Application-level service, so all callers share one instance and one restart counter.
     */
    @NotNull
    public static LSPManager getInstance() {
        return ApplicationManager.getApplication().getService(LSPManager.class);
    }

    /**
     * A file that is too large, invalid, or seen while the agent is unsupported gets no language
     * and is never reported as opened.
     */
    public void notifyDidOpen(@NotNull Project project, @NotNull VirtualFile file) {
        if (FileSizeUtil.isTooLarge(file)) {
            return;
        }

        LanguageInfo language = findLanguageInfo(project, file);
        if (language == null) {
            return;
        }

        doNotifyDidOpen(file, language);
    }

    public void notifyDidClose(@NotNull VirtualFile file) {
        notifyDidClose(file, null);
    }

    /**
     * pathOverride sends the close for a different path, resolved on the same file system as the
     * given file.
     */
    public void notifyDidClose(@NotNull VirtualFile file, @Nullable String pathOverride) {
        if (isDisabled()) {
            return;
        }

        // The check and clear run under the same lock as doNotifyDidOpen. A file whose record
        // holds an older process id gets no close, because the current process was never sent an
        // open for it.
        synchronized (KEY_FILE_OPENED) {
            Integer lastId = KEY_FILE_OPENED.get(file);
            // only send close if the document was opened in the current agent process session
            if (lastId == null || !lastId.equals(agentProcessId.get())) {
                return;
            }
            KEY_FILE_OPENED.set(file, null);
        }
        if (pathOverride != null) {
            notify(new DidCloseCommand(LSPUtil.identifier(file.getFileSystem(), pathOverride)));
        } else {
            notify(new DidCloseCommand(LSPUtil.identifier(file)));
        }
    }

    /**
     * didOpen is sent first when needed, so the agent knows the document before the focus
     * notification arrives.
     */
    public void notifyDidFocus(@NotNull Project project, @NotNull VirtualFile file) {
        if (FileSizeUtil.isTooLarge(file)) {
            return;
        }

        LanguageInfo language = findLanguageInfo(project, file);
        if (language == null) {
            return;
        }

        doNotifyDidOpen(file, language);
        notify(new DidFocusCommand(VirtualFileUri.from(file)));
    }

    /**
     * The document is mapped back to its file, and checkFileStatus both drops edits to files never
     * opened and reopens files from an earlier process instead of sending this change.
     */
    public void notifyDidChange(@NotNull DocumentEvent event) {
        if (isDisabled()) {
            return;
        }

        Document doc = event.getDocument();
        VirtualFile file = FileDocumentManager.getInstance().getFile(doc);
        if (file == null || !file.isValid() || !checkFileStatus(file)) {
            return;
        }

        // A whole-text replacement is sent as full content; any other edit is sent as a ranged
        // fragment.
        if (event.isWholeTextReplaced()) {
            doNotifyDidChangeComplete(doc);
        } else {
            doNotifyDidChangePartial(doc, event);
        }
    }

    /**
     * Sends the file's full current text; the document lookup runs in a read action.
     */
    public void notifyDidChange(@NotNull VirtualFile file) {
        if (isDisabled() || !file.isValid() || !checkFileStatus(file)) {
            return;
        }
        Document doc = ReadAction.compute(() -> FileDocumentManager.getInstance().getDocument(file));
        if (doc == null) {
            return;
        }
        doNotifyDidChangeComplete(doc);
    }

    /**
     * Proxy settings are read from the platform at call time and sent together with the given
     * editor settings.
     */
    public void notifyConfigurationChanged(EditorSettings settings) {
        if (isDisabled()) {
            return;
        }

        final var proxySettings = AgentProxySettings.fromPlatform();
        notify(new ConfigurationChangeCommand(settings, proxySettings));
    }

    /**
     * Every notification passes through here, so nothing is sent while the agent is unsupported.
     */
    public void notify(@NotNull JsonRpcNotification notification) {
        if (isDisabled()) {
            return;
        }
        CopilotAgentProcessService.getInstance().executeNotification(notification);
    }

    /**
     * Incrementing first makes all records stale, so the following notifyDidOpen calls pass the
     * check in doNotifyDidOpen and resend didOpen with full content.
     */
    @RequiresBackgroundThread
    void afterAgentRestart() {
        if (isDisabled()) {
            return;
        }
        agentProcessId.incrementAndGet();

        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            if (project.isDisposed()) {
                continue;
            }

            FileEditorManager editorManager = FileEditorManager.getInstance(project);
            for (VirtualFile openFile : editorManager.getOpenFiles()) {
                notifyDidOpen(project, openFile);
            }
        }
    }

    /**
     * Checking and writing the record under the lock means two concurrent opens of one file under
     * the same id produce a single didOpen.
     */
    private void doNotifyDidOpen(@NotNull VirtualFile file, @NotNull LanguageInfo language) {
        int currentId = agentProcessId.get();
        synchronized (KEY_FILE_OPENED) {
            Integer lastId = KEY_FILE_OPENED.get(file);
            if (lastId != null && lastId == currentId) {
                return;
            }
            KEY_FILE_OPENED.set(file, currentId);
        }
        // A null result means the file has no document, so only a warning is logged.
        TextDocumentItem textDocument = ReadAction.compute(() -> LSPUtil.createTextDocument(file, language));
        if (textDocument == null) {
            LOG.warn("failed to create text document for newly opened file: " + file);
        } else {
            notify(new DidOpenCommand(textDocument));
        }
    }

    /**
     * The version is the document's modification stamp; a document with no backing file yields no
     * identifier and nothing is sent.
     */
    private void doNotifyDidChangeComplete(@NotNull Document doc) {
        VersionedTextDocumentIdentifier textDocument = LSPUtil.versionedIdentifier(doc);
        if (textDocument == null) {
            return;
        }
        notify(new DidChangeCommand(textDocument, new TextDocumentContentChangeEvent(doc.getText())));
    }

    private void doNotifyDidChangePartial(@NotNull Document doc, @NotNull DocumentEvent event) {
        VersionedTextDocumentIdentifier textDocument = LSPUtil.versionedIdentifier(doc);
        if (textDocument == null) {
            return;
        }

        // the end position is derived from the replaced text, not from the already modified document
        Position startPosition = LSPUtil.position(doc, event.getOffset());
        Position endPosition = LSPUtil.shiftByText(startPosition, event.getOldFragment());
        String fragment = event.getNewFragment().toString();
        Range range = Range.of(startPosition, endPosition);

        notify(new DidChangeCommand(textDocument, new TextDocumentContentChangeEvent(fragment, range)));
    }

    /**
     * Returns null when the agent is unsupported or the file is invalid; otherwise
     * LSPUtil.findLanguage falls back rather than returning null.
     */
    @Nullable
    private LanguageInfo findLanguageInfo(@NotNull Project project, @NotNull VirtualFile file) {
        if (isDisabled() || !file.isValid()) {
            return null;
        }
        return ReadAction.compute(() -> LSPUtil.findLanguage(project, file));
    }

    /**
     * Returns true only when the file's record equals the current process id. No record means the
     * file was never opened or was closed, so its changes are dropped.
     */
    private boolean checkFileStatus(@NotNull VirtualFile file) {
        Integer lastId = KEY_FILE_OPENED.get(file);
        if (lastId == null) {
            return false;
        }
        if (lastId != agentProcessId.get()) {
            // opened in an earlier agent process: reopen it instead of sending the change
            Project project = guessProject(file);
            if (project != null) {
                LanguageInfo language = ReadAction.compute(() -> LSPUtil.findLanguage(project, file));
                doNotifyDidOpen(file, language);
            }
            return false;
        }
        return true;
    }

    /**
     * For a LightVirtualFile, the project comes from cached PSI in any project if that project is
     * not disposed. Other files, and light files without cached PSI, use the platform's
     * content-file guess, which may be null.
     */
    @Nullable
    private static Project guessProject(@NotNull VirtualFile file) {
        if (file instanceof LightVirtualFile) {
            FileDocumentManager fileDocumentManager = FileDocumentManager.getInstance();
            FileViewProvider viewProvider = fileDocumentManager.findCachedPsiInAnyProject(file);
            if (viewProvider != null) {
                Project project = viewProvider.getManager().getProject();
                if (!project.isDisposed()) {
                    return project;
                }
            }
        }
        return ProjectUtil.guessProjectForContentFile(file);
    }

    /**
     * Every notify method reaches this check, so an unsupported agent turns the whole manager into
     * a no-op.
     */
    public static boolean isDisabled() {
        return !CopilotAgent.isAgentSupported();
    }
}
