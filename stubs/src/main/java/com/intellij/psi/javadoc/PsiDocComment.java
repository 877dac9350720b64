// Stand-in for the IntelliJ Platform (see README): only what the plug-in and the host need.
package com.intellij.psi.javadoc;

import com.intellij.psi.PsiComment;

public interface PsiDocComment extends PsiComment {
}
