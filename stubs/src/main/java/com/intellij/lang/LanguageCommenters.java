// Stand-in for the IntelliJ Platform (see README).
package com.intellij.lang;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/** The stand-in knows no commenters but those added to it. */
public final class LanguageCommenters {
    public static final LanguageCommenters INSTANCE = new LanguageCommenters();

    private final Map<Language, List<Commenter>> commenters = new ConcurrentHashMap<>();

    public @NotNull List<Commenter> allForLanguage(@NotNull Language language) {
        // Unlike IntelliJ, commenters of base languages are not included.
        return commenters.computeIfAbsent(language, l -> new CopyOnWriteArrayList<>());
    }

    public void addExplicitExtension(@NotNull Language language, @NotNull Commenter commenter) {
        allForLanguage(language).add(commenter);
    }

    public void removeExplicitExtension(@NotNull Language language, @NotNull Commenter commenter) {
        allForLanguage(language).remove(commenter);
    }
}
