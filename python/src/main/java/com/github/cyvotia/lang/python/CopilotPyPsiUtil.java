/*
 * Two PSI leaf helpers used by the Python support code: one reads the indentation in front of an
 * element from the whitespace leaf just before it, the other walks forward past whitespace leaves
 * to the next meaningful leaf.
 */
package com.github.cyvotia.lang.python;

import com.github.cyvotia.lang.CopilotPsiUtil;
import com.github.cyvotia.util.CopilotStringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CopilotPyPsiUtil {

    public static @NotNull String getElementIndent(@NotNull PsiElement anchor) {
        PsiElement prevLeaf = PsiTreeUtil.prevLeaf(anchor, true);
        // The element has no indent when no leaf comes before it or when the leaf just before it
        // is not whitespace, as with a token that follows another on the same line.
        if (prevLeaf != null && CopilotPsiUtil.isWhitespace(prevLeaf)) {
            return CopilotStringUtil.trailingWhitespace(prevLeaf.getText());
        } else {
            return "";
        }
    }

    public static @Nullable PsiElement getNextLeafSkippingWhitespace(@NotNull PsiElement anchor) {
        PsiElement next = PsiTreeUtil.nextLeaf(anchor, true);
        // Returns null once the walk runs off the end of the file.
        while (next != null && CopilotPsiUtil.isWhitespace(next)) {
            next = PsiTreeUtil.nextLeaf(next, true);
        }
        return next;
    }
}
