// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiMethod extends PsiElement {
    @Nullable PsiCodeBlock getBody();
}
