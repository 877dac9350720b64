// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

public abstract class LanguageFileType implements FileType {
    private final Language language;
    private final String name;
    private final String extension;

    /**
     * Name and extension come from here; the platform class leaves their getters abstract.
     */
    protected LanguageFileType(@NotNull Language language, @NotNull String name, @NotNull String extension) {
        this.language = language;
        this.name = name;
        this.extension = extension;
    }

    public final @NotNull Language getLanguage() {
        return language;
    }

    @Override
    public @NotNull String getName() {
        return name;
    }

    @Override
    public @NotNull String getDefaultExtension() {
        return extension;
    }

    @Override
    public boolean isBinary() {
        return false;
    }
}
