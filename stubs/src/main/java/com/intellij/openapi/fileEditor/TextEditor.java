// Stand-in for the IntelliJ Platform (see README): only what the plug-in and the host need.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

public interface TextEditor extends FileEditor {
    @NotNull Editor getEditor();
}
