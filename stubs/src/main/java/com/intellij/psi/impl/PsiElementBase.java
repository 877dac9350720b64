// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A node of the plain PSI tree: a type, a parent, and offsets derived from the texts before it. */
public abstract class PsiElementBase implements PsiElement {
    private final IElementType elementType;
    private PsiElementBase parent;

    protected PsiElementBase(@NotNull IElementType elementType) {
        this.elementType = elementType;
    }

    public @NotNull IElementType getElementType() {
        return elementType;
    }

    /** The children, in order; none for a leaf. */
    protected abstract @NotNull List<PsiElementBase> children();

    protected void adopt(@NotNull PsiElementBase child) {
        child.parent = this;
    }

    @Override
    public @Nullable PsiElement getParent() {
        return parent;
    }

    @Override
    public PsiElement @NotNull [] getChildren() {
        // Leaves are included here; in IntelliJ many elements leave leaf children out of
        // getChildren, so getFirstChild and getNextSibling are the way to see every child.
        return children().toArray(new PsiElement[0]);
    }

    @Override
    public @Nullable PsiElement getFirstChild() {
        List<PsiElementBase> children = children();
        return children.isEmpty() ? null : children.get(0);
    }

    @Override
    public @Nullable PsiElement getLastChild() {
        List<PsiElementBase> children = children();
        return children.isEmpty() ? null : children.get(children.size() - 1);
    }

    @Override
    public @Nullable PsiElement getNextSibling() {
        return sibling(1);
    }

    @Override
    public @Nullable PsiElement getPrevSibling() {
        return sibling(-1);
    }

    private PsiElement sibling(int step) {
        if (parent == null) {
            return null;
        }
        List<PsiElementBase> siblings = parent.children();
        int index = siblings.indexOf(this) + step;
        return index >= 0 && index < siblings.size() ? siblings.get(index) : null;
    }

    @Override
    public @NotNull TextRange getTextRange() {
        int start = parent == null ? 0 : parent.getTextRange().getStartOffset();
        if (parent != null) {
            for (PsiElementBase sibling : parent.children()) {
                if (sibling == this) {
                    break;
                }
                start += sibling.getTextLength();
            }
        }
        return TextRange.create(start, start + getTextLength());
    }

    @Override
    public int getTextLength() {
        return getText().length();
    }

    @Override
    public @Nullable PsiElement findElementAt(int offset) {
        if (offset < 0 || offset >= getTextLength()) {
            return null;
        }
        for (PsiElementBase child : children()) {
            if (offset < child.getTextLength()) {
                return child.findElementAt(offset);
            }
            offset -= child.getTextLength();
        }
        return this;
    }

    @Override
    public @Nullable PsiFile getContainingFile() {
        PsiElement root = this;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        return root instanceof PsiFile file ? file : null;
    }

    @Override
    public @NotNull Language getLanguage() {
        return elementType.getLanguage();
    }

    @Override
    public boolean isValid() {
        PsiFile file = getContainingFile();
        return file == null || file == this || file.isValid();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + elementType + ")";
    }
}
