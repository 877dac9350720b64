// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class CompositePsiElement extends PsiElementBase {
    private final List<PsiElementBase> children;

    public CompositePsiElement(@NotNull IElementType type, PsiElementBase @NotNull ... children) {
        super(type);
        this.children = List.of(children);
        this.children.forEach(this::adopt);
    }

    @Override
    protected @NotNull List<PsiElementBase> children() {
        return children;
    }

    @Override
    public @NotNull String getText() {
        return children.stream().map(PsiElementBase::getText).collect(Collectors.joining());
    }
}
