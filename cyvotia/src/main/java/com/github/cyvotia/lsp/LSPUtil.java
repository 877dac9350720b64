/*
 * Converts IDE files, documents and offsets into the agent's LSP types: identifiers built from
 * URIs, full text document items, modification-stamp versions, zero-based line and character
 * positions, and a language mapping. Methods marked RequiresReadLock are called by LSPManager
 * inside ReadAction.compute.
 */
package com.github.cyvotia.lsp;

import com.github.cyvotia.editor.CopilotEditorUtil;
import com.github.cyvotia.lang.LanguageInfo;
import com.github.cyvotia.lang.LanguageInfoManager;
import com.github.cyvotia.lang.agent.lsp.Position;
import com.github.cyvotia.lang.agent.lsp.VirtualFileUri;
import com.github.cyvotia.lang.agent.lsp.textDocument.TextDocumentIdentifier;
import com.github.cyvotia.lang.agent.lsp.textDocument.TextDocumentItem;
import com.github.cyvotia.lang.agent.lsp.textDocument.VersionedTextDocumentIdentifier;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.LineColumn;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LSPUtil {

    private LSPUtil() {
    }

    @NotNull
    static TextDocumentIdentifier identifier(@NotNull VirtualFile file) {
        return new TextDocumentIdentifier(VirtualFileUri.from(file));
    }

    @NotNull
    static TextDocumentIdentifier identifier(@NotNull VirtualFileSystem fileSystem, @NotNull String path) {
        return new TextDocumentIdentifier(VirtualFileUri.from(fileSystem, path));
    }

    @RequiresReadLock
    @Nullable
    static TextDocumentItem createTextDocument(@NotNull VirtualFile file, @NotNull LanguageInfo language) {
        Document document = FileDocumentManager.getInstance().getDocument(file);
        if (document == null) {
            return null;
        }
        return new TextDocumentItem(VirtualFileUri.from(file), language.getVSCodeIdWithFallback(), version(document),
            document.getText());
    }

    /**
     * The long modification stamp is cast to int. Open and change notifications both take their
     * version from here, so they share one counter.
     */
    public static int version(@NotNull Document document) {
        return (int)CopilotEditorUtil.getDocumentModificationStamp(document);
    }

    @Nullable
    static VersionedTextDocumentIdentifier versionedIdentifier(@NotNull Document doc) {
        VirtualFile file = FileDocumentManager.getInstance().getFile(doc);
        if (file == null) {
            return null;
        }
        return new VersionedTextDocumentIdentifier(VirtualFileUri.from(file), version(doc));
    }

    @NotNull
    static Position position(@NotNull Document document, int offset) {
        int line = document.getLineNumber(offset);
        int lineStartOffset = document.getLineStartOffset(line);
        int pos = offset - lineStartOffset;
        assert pos >= 0;
        return new Position(line, pos);
    }

    @NotNull
    static Position shiftByText(@NotNull Position position, @NotNull CharSequence text) {
        if (text.length() == 0) {
            return position;
        }
        LineColumn lineColumn = StringUtil.offsetToLineColumn(text, text.length());
        int line = lineColumn.line;
        int character = line == 0 ? position.getCharacter() + lineColumn.column : lineColumn.column;
        return Position.of(position.getLine() + line, character);
    }

    /**
     * A null or disposed project, or a file without PSI, falls back to a language chosen from the
     * file alone; otherwise the PSI file's mapping is used.
     */
    @RequiresReadLock
    @NotNull
    static LanguageInfo findLanguage(@Nullable Project project, @NotNull VirtualFile file) {
        PsiFile psiFile = project == null || project.isDisposed() ? null : PsiManager.getInstance(project).findFile(file);
        return psiFile == null ? LanguageInfoManager.findFallback(file) : LanguageInfoManager.findLanguageMapping(psiFile);
    }
}
