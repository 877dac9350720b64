// Stand-in for the IntelliJ Platform (see README).
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;

public class Language {
    public static final Language ANY = new Language("");

    private final String id;

    protected Language(@NotNull String id) {
        this.id = id;
    }

    public @NotNull String getID() {
        return id;
    }

    /**
     * Identity only here; the platform also follows base languages.
     */
    public boolean isKindOf(@NotNull Language another) {
        return this == another;
    }

    @Override
    public String toString() {
        return "Language: " + id;
    }
}
