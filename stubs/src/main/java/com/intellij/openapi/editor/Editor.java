// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

/**
 * A class here; IntelliJ's Editor is an interface.
 */
public class Editor {
    private final Document document;
    private final InlayModel inlayModel = new InlayModel();

    public Editor(@NotNull Document document) {
        this.document = document;
    }

    public @NotNull Document getDocument() {
        return document;
    }

    public @NotNull InlayModel getInlayModel() {
        return inlayModel;
    }
}
