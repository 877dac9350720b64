// Stand-in for the IntelliJ Platform (see README).
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * Only the expression here; the platform's owner also gives the docstring's value as a string.
 */
public interface PyDocStringOwner extends PsiElement {
    @Nullable PyStringLiteralExpression getDocStringExpression();
}
