// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiClass extends PsiElement {
    @Nullable PsiElement getLBrace();

    @Nullable PsiElement getRBrace();
}
