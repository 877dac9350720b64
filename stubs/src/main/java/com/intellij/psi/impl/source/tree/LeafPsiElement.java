// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LeafPsiElement extends PsiElementBase {
    private final String text;

    public LeafPsiElement(@NotNull IElementType type, @NotNull CharSequence text) {
        super(type);
        this.text = text.toString();
    }

    @Override
    protected @NotNull List<PsiElementBase> children() {
        return List.of();
    }

    @Override
    public @NotNull String getText() {
        return text;
    }
}
