// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi;

public interface PsiCodeBlock extends PsiElement {
    /** No statements: only braces, whitespace, comments. */
    boolean isEmpty();
}
