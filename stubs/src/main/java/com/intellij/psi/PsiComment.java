// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi;

public interface PsiComment extends PsiElement {
}
