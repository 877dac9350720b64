// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.extensions;

import com.intellij.openapi.application.ApplicationManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ExtensionPointName<T> {
    private final String name;

    public ExtensionPointName(@NotNull String name) {
        this.name = name;
    }

    /** The extensions registered for this point, in the order plugin.xml names them. */
    @SuppressWarnings("unchecked")
    public @NotNull List<T> getExtensionList() {
        return (List<T>) ApplicationManager.getApplication().getExtensionList(name);
    }
}
