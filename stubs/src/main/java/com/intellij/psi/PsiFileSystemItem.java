// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiFileSystemItem extends PsiElement {
    @NotNull String getName();

    @Nullable VirtualFile getVirtualFile();
}
