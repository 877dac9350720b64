// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

public final class PsiUtilCore {
    private PsiUtilCore() {
    }

    public static @Nullable IElementType getElementType(@Nullable PsiElement element) {
        // Any element other than a PsiElementBase gives null in this stub, unlike IntelliJ, which
        // takes the type from the element's AST node.
        return element instanceof PsiElementBase e ? e.getElementType() : null;
    }
}
