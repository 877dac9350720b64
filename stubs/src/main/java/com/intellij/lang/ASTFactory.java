// Stand-in for the IntelliJ Platform (see README).
package com.intellij.lang;

import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;

/** Makes the nodes of the plain PSI tree, each of the PSI class its type has in IntelliJ (a METHOD is a PsiMethod, …). */
public final class ASTFactory {
    private static final Map<IElementType, BiFunction<IElementType, PsiElementBase[], CompositePsiElement>> COMPOSITES = new ConcurrentHashMap<>();
    private static final Map<IElementType, BiFunction<IElementType, CharSequence, LeafPsiElement>> LEAVES = new ConcurrentHashMap<>();

    private ASTFactory() {
    }

    /**
     * IntelliJ's ASTFactory has no such registration; this stub maps each type to its builder in a
     * static map.
     */
    public static @NotNull IElementType compositeType(@NotNull String debugName, @NotNull Language language,
                                                      @NotNull BiFunction<IElementType, PsiElementBase[], CompositePsiElement> psi) {
        IElementType type = new IElementType(debugName, language);
        COMPOSITES.put(type, psi);
        return type;
    }

    public static @NotNull IElementType leafType(@NotNull String debugName, @NotNull Language language,
                                                 @NotNull BiFunction<IElementType, CharSequence, LeafPsiElement> psi) {
        IElementType type = new IElementType(debugName, language);
        LEAVES.put(type, psi);
        return type;
    }

    public static @NotNull CompositePsiElement composite(@NotNull IElementType type, PsiElementBase @NotNull ... children) {
        return COMPOSITES.getOrDefault(type, CompositePsiElement::new).apply(type, children);
    }

    public static @NotNull LeafPsiElement leaf(@NotNull IElementType type, @NotNull CharSequence text) {
        return LEAVES.getOrDefault(type, LeafPsiElement::new).apply(type, text);
    }
}
