// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One document a file, loaded on first use with its line separators turned into '\n'. */
public class FileDocumentManager {
    private static final Key<VirtualFile> FILE = Key.create("FileDocumentManager.file");

    private final Map<VirtualFile, Document> documents = new ConcurrentHashMap<>();

    public static @NotNull FileDocumentManager getInstance() {
        return ApplicationManager.getApplication().getService(FileDocumentManager.class);
    }

    public @Nullable Document getDocument(@NotNull VirtualFile file) {
        // Any valid file gets a document here; the platform gives null for binary files and
        // directories.
        if (!file.isValid()) {
            return null;
        }
        return documents.computeIfAbsent(file, f -> {
            Document document = new Document(load(f));
            FILE.set(document, f);
            return document;
        });
    }

    public @Nullable VirtualFile getFile(@NotNull Document document) {
        return FILE.get(document);
    }

    /** The PSI of the file that some open project already made, if any. */
    public @Nullable FileViewProvider findCachedPsiInAnyProject(@NotNull VirtualFile file) {
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            PsiFile psi = PsiManager.getInstance(project).findCachedFile(file);
            if (psi != null) {
                return psi.getViewProvider();
            }
        }
        return null;
    }

    /** Loads the file's new content into its document, if it has one. */
    public void reloadFromDisk(@NotNull VirtualFile file) {
        Document document = documents.get(file);
        if (document != null) {
            document.setText(load(file));
        }
    }

    private static String load(VirtualFile file) {
        try {
            // Always UTF-8 here, and only \r\n is turned into \n; the platform uses the file's own
            // charset and also converts a lone \r.
            return new String(file.contentsToByteArray(), StandardCharsets.UTF_8).replace("\r\n", "\n");
        } catch (IOException e) {
            throw new IllegalStateException("can't load " + file, e);
        }
    }
}
