// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi.tree;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

/** The type of a PSI tree node: a token or a composite element. */
public class IElementType {
    private final String debugName;
    private final Language language;

    public IElementType(@NotNull String debugName, @NotNull Language language) {
        this.debugName = debugName;
        this.language = language;
    }

    public @NotNull Language getLanguage() {
        return language;
    }

    @Override
    public String toString() {
        return debugName;
    }
}
