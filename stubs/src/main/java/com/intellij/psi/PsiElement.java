// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiElement {
    @Nullable PsiElement getParent();

    PsiElement @NotNull [] getChildren();

    @Nullable PsiElement getFirstChild();

    @Nullable PsiElement getLastChild();

    @Nullable PsiElement getNextSibling();

    @Nullable PsiElement getPrevSibling();

    @NotNull TextRange getTextRange();

    int getTextLength();

    @NotNull String getText();

    /** The leaf at this offset, counted from the start of this element. */
    @Nullable PsiElement findElementAt(int offset);

    @Nullable PsiFile getContainingFile();

    @NotNull Language getLanguage();

    boolean isValid();
}
