// Stand-in for the IntelliJ Platform (see README).
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

/**
 * Declares no getStatements, which the platform's statement list offers.
 */
public interface PyStatementList extends PsiElement {
}
