// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class PsiDocumentManager {
    public static @NotNull PsiDocumentManager getInstance(@NotNull Project project) {
        return project.getService(PsiDocumentManager.class);
    }

    /** There is no parser to lag behind: a document is always committed. */
    public boolean isCommitted(@NotNull Document document) {
        return true;
    }
}
