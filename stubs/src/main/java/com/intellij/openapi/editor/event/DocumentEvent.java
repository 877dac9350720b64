// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

import org.jetbrains.annotations.NotNull;

/**
 * Concrete here, with a public constructor; IntelliJ's DocumentEvent is abstract.
 */
public class DocumentEvent {
    private final Document document;
    private final int offset;
    private final String oldFragment;
    private final String newFragment;
    private final boolean wholeTextReplaced;

    public DocumentEvent(@NotNull Document document, int offset, @NotNull String oldFragment, @NotNull String newFragment,
                         boolean wholeTextReplaced) {
        this.document = document;
        this.offset = offset;
        this.oldFragment = oldFragment;
        this.newFragment = newFragment;
        this.wholeTextReplaced = wholeTextReplaced;
    }

    public @NotNull Document getDocument() {
        return document;
    }

    public int getOffset() {
        return offset;
    }

    public @NotNull CharSequence getOldFragment() {
        return oldFragment;
    }

    public @NotNull CharSequence getNewFragment() {
        return newFragment;
    }

    public boolean isWholeTextReplaced() {
        return wholeTextReplaced;
    }
}
