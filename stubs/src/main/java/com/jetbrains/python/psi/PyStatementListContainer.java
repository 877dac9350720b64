// Stand-in for the IntelliJ Platform (see README).
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface PyStatementListContainer extends PsiElement {
    @NotNull PyStatementList getStatementList();
}
