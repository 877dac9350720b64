// Stand-in for the IntelliJ Platform (see README): only what the plug-in and the host need.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiMethod extends PsiElement {
    @Nullable PsiCodeBlock getBody();
}
