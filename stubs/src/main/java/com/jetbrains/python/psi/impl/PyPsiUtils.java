// Stand-in for the IntelliJ Platform (see README).
package com.jetbrains.python.psi.impl;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PyPsiUtils {
    private PyPsiUtils() {
    }

    public static @Nullable PsiElement getNextNonCommentSibling(@Nullable PsiElement start, boolean strict) {
        PsiElement sibling = start == null || !strict ? start : start.getNextSibling();
        while (sibling instanceof PsiWhiteSpace || sibling instanceof PsiComment) {
            sibling = sibling.getNextSibling();
        }
        return sibling;
    }

    /** With stopAtBlankLine, none above a blank line. */
    public static @NotNull List<PsiComment> getPrecedingComments(@NotNull PsiElement element, boolean stopAtBlankLine) {
        List<PsiComment> comments = new ArrayList<>();
        for (PsiElement e = element.getPrevSibling(); e instanceof PsiWhiteSpace || e instanceof PsiComment; e = e.getPrevSibling()) {
            if (e instanceof PsiComment comment) {
                comments.add(0, comment);
            } else if (stopAtBlankLine && e.getText().chars().filter(c -> c == '\n').count() > 1) {
                break;
            }
        }
        return comments;
    }
}
