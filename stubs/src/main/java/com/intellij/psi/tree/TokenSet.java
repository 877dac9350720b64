// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi.tree;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TokenSet {
    private final Set<IElementType> types;

    private TokenSet(Set<IElementType> types) {
        this.types = types;
    }

    public static @NotNull TokenSet create(IElementType @NotNull ... types) {
        return new TokenSet(new HashSet<>(Arrays.asList(types)));
    }

    public static @NotNull TokenSet orSet(TokenSet @NotNull ... sets) {
        Set<IElementType> union = new HashSet<>();
        for (TokenSet set : sets) {
            union.addAll(set.types);
        }
        return new TokenSet(union);
    }

    public boolean contains(@Nullable IElementType type) {
        return type != null && types.contains(type);
    }
}
