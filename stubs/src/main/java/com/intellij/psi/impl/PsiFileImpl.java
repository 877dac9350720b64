// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/** A file's PSI: its children are the tree of its text. */
public class PsiFileImpl extends CompositePsiElement implements PsiFile {
    private final FileViewProvider viewProvider;
    private final FileType fileType;

    public PsiFileImpl(@NotNull FileViewProvider viewProvider, @NotNull FileType fileType, PsiElementBase @NotNull ... children) {
        super(new IElementType("FILE", fileType instanceof LanguageFileType t ? t.getLanguage()
                : children.length > 0 ? children[0].getLanguage() : Language.ANY), children);
        this.viewProvider = viewProvider;
        this.fileType = fileType;
    }

    @Override
    public @NotNull String getName() {
        return viewProvider.getVirtualFile().getName();
    }

    @Override
    public @NotNull VirtualFile getVirtualFile() {
        return viewProvider.getVirtualFile();
    }

    @Override
    public @NotNull FileType getFileType() {
        return fileType;
    }

    @Override
    public @NotNull FileViewProvider getViewProvider() {
        return viewProvider;
    }

    @Override
    public @NotNull Project getProject() {
        return viewProvider.getManager().getProject();
    }

    @Override
    public boolean isValid() {
        // Only the virtual file's validity counts, so a PsiFile that PsiManager has replaced still
        // reports valid; IntelliJ invalidates PSI dropped on a file type change.
        return getVirtualFile().isValid();
    }
}
