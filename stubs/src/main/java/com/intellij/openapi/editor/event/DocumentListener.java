// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.editor.event;

import org.jetbrains.annotations.NotNull;

public interface DocumentListener {
    default void documentChanged(@NotNull DocumentEvent event) {
    }
}
