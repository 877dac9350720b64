// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface PsiFile extends PsiFileSystemItem {
    @NotNull FileType getFileType();

    @NotNull FileViewProvider getViewProvider();

    @NotNull Project getProject();
}
