// Stand-in for the IntelliJ Platform (see README).
package com.jetbrains.python.psi;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public final class PyIndentUtil {
    private PyIndentUtil() {
    }

    /** No code style settings here: the default indent. */
    public static @NotNull String getIndentFromSettings(@NotNull PsiFile file) {
        return "    ";
    }
}
