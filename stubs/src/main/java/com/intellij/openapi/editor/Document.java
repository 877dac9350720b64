// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.UserDataHolderBase;

import org.jetbrains.annotations.NotNull;

/** A file's text in memory; each change gets a new modification stamp and goes to the editorFactoryDocumentListener extensions. */
public class Document extends UserDataHolderBase {
    private static final ExtensionPointName<DocumentListener> LISTENERS = new ExtensionPointName<>("com.intellij.editorFactoryDocumentListener");

    private String text;
    private long modificationStamp;

    public Document(@NotNull CharSequence text) {
        this.text = text.toString();
    }

    public synchronized @NotNull String getText() {
        return text;
    }

    public synchronized int getTextLength() {
        return text.length();
    }

    public synchronized long getModificationStamp() {
        return modificationStamp;
    }

    public synchronized int getLineNumber(int offset) {
        int line = 0;
        for (int i = 0; i < offset; i++) {
            if (text.charAt(i) == '\n') {
                line++;
            }
        }
        return line;
    }

    public synchronized int getLineStartOffset(int line) {
        int offset = 0;
        for (int i = 0; i < line; i++) {
            offset = text.indexOf('\n', offset) + 1;
        }
        return offset;
    }

    public void insertString(int offset, @NotNull CharSequence s) {
        replaceString(offset, offset, s);
    }

    public void deleteString(int startOffset, int endOffset) {
        replaceString(startOffset, endOffset, "");
    }

    public void setText(@NotNull CharSequence s) {
        replaceString(0, getTextLength(), s);
    }

    /**
     * No write-access check here, and listeners get only documentChanged, after the text has
     * changed; the platform asserts write access and calls beforeDocumentChange first.
     */
    public void replaceString(int startOffset, int endOffset, @NotNull CharSequence s) {
        DocumentEvent event;
        synchronized (this) {
            event = new DocumentEvent(this, startOffset, text.substring(startOffset, endOffset), s.toString(),
                    startOffset == 0 && endOffset == text.length());
            text = text.substring(0, startOffset) + s + text.substring(endOffset);
            modificationStamp++;
        }
        LISTENERS.getExtensionList().forEach(listener -> listener.documentChanged(event));
    }
}
