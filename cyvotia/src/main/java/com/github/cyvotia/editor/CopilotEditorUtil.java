/*
 * Reads a document's modification stamp so that callers can tell whether the document changed
 * since an earlier read.
 */
package com.github.cyvotia.editor;

import com.intellij.openapi.editor.Document;

import org.jetbrains.annotations.NotNull;

public final class CopilotEditorUtil {
    private CopilotEditorUtil() {
    }

    public static long getDocumentModificationStamp(@NotNull Document document) {
        return document.getModificationStamp();
    }
}
