// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.fileTypes.UnknownFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiFileImpl;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's PSI of files. There is no parser: a file's PSI holds its text as one leaf; its language comes from
 * its file type, and a text file of a type no one claims is plain text.
 */
public class PsiManager {
    private final Project project;
    private final Map<VirtualFile, PsiFile> files = new ConcurrentHashMap<>();

    public PsiManager(@NotNull Project project) {
        this.project = project;
    }

    public static @NotNull PsiManager getInstance(@NotNull Project project) {
        return project.getService(PsiManager.class);
    }

    public @NotNull Project getProject() {
        return project;
    }

    public @Nullable PsiFile findFile(@NotNull VirtualFile file) {
        Document document = FileDocumentManager.getInstance().getDocument(file);
        // A file with no document gives null; IntelliJ returns a binary PSI file instead.
        if (document == null) {
            return null;
        }
        FileType type = FileTypeManager.getInstance().getFileTypeByFileName(file.getName());
        if (type == UnknownFileType.INSTANCE) {
            type = PlainTextFileType.INSTANCE;
        }
        PsiFile psi = files.get(file);
        // Changed text makes a new PsiFile object; IntelliJ keeps the same one and reparses it
        // when the document is committed.
        if (psi == null || psi.getFileType() != type || !psi.getText().equals(document.getText())) {
            Language language = type instanceof LanguageFileType t ? t.getLanguage() : Language.ANY;
            psi = new PsiFileImpl(new FileViewProvider(this, file), type, new LeafPsiElement(new IElementType("TEXT", language), document.getText()));
            files.put(file, psi);
        }
        return psi;
    }

    public @Nullable PsiFile findCachedFile(@NotNull VirtualFile file) {
        return files.get(file);
    }
}
