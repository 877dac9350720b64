// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileViewProvider {
    private final PsiManager manager;
    private final VirtualFile file;

    public FileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile file) {
        this.manager = manager;
        this.file = file;
    }

    public @NotNull PsiManager getManager() {
        return manager;
    }

    public @NotNull VirtualFile getVirtualFile() {
        return file;
    }

    public @Nullable Document getDocument() {
        return FileDocumentManager.getInstance().getDocument(file);
    }
}
