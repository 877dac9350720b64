/*
 * Prompt-building hooks for Python. They provide a shebang line as the language marker and a "#
 * Path:" comment header. They also find the function around an offset, the text range of a
 * function including the comments just above it, and the next function at the same level.
 * findParentFunction and findFunctionRange both use PyPsiUtils.getPrecedingComments, so a comment
 * block above a def belongs to that function in both lookups.
 */
package com.github.cyvotia.lang.python;

import com.github.cyvotia.lang.CopilotPsiUtil;
import com.github.cyvotia.lang.LanguageInfo;
import com.github.cyvotia.lang.prompt.PromptLanguageSupport;
import com.github.cyvotia.openai.CopilotLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.impl.PyPsiUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PythonPromptSupport implements PromptLanguageSupport {
    @Override
    public boolean isAvailable(@NotNull CopilotLanguage language) {
        return language == CopilotLanguage.Python;
    }

    @Override
    public @NotNull String getLanguageMarker(@NotNull LanguageInfo languageInfo) {
        return "#!/usr/bin/env python3";
    }

    @Override
    public @NotNull String getPathMarker(@NotNull Language language, @NotNull String relativeFilePath) {
        return "# Path: " + relativeFilePath;
    }

    @Override
    @Nullable
    public PsiElement findParentFunction(@NotNull PsiFile file, int offset) {
        PsiElement leaf = file.findElementAt(offset);
        if (leaf == null) {
            return null;
        }
        // On whitespace whose indent matches the previous non-whitespace leaf, treat the caret as
        // continuing that code. For example, a blank line at body indent inside a function still
        // resolves to that function.
        if (CopilotPsiUtil.isWhitespace(leaf)) {
            String indent = CopilotPyPsiUtil.getElementIndent(leaf);
            PsiElement prevLeaf = CopilotPsiUtil.prevNonWhitespaceLeaf(leaf, true);
            if (prevLeaf != null && indent.equals(CopilotPyPsiUtil.getElementIndent(prevLeaf))) {
                leaf = prevLeaf;
            }
        }

        PyFunction function = PsiTreeUtil.getParentOfType(leaf, PyFunction.class);
        if (function != null) {
            return function;
        }

        // Outside any function, a comment can still belong to the function just below it.
        // getParentOfType is non-strict here, so the next sibling may itself be the function.
        PsiElement next = PyPsiUtils.getNextNonCommentSibling(leaf, true);
        function = next == null ? null : PsiTreeUtil.getParentOfType(next, PyFunction.class, false);
        if (function != null && leaf instanceof PsiComment) {
            List<PsiComment> comments = PyPsiUtils.getPrecedingComments(function, true);
            // The comment counts only if PyPsiUtils lists it among the comments preceding that
            // function.
            if (comments.contains(leaf)) {
                return function;
            }
        }

        return null;
    }

    @Override
    public @NotNull TextRange findFunctionRange(@NotNull PsiElement function) {
        int startOffset = function.getTextRange().getStartOffset();
        // The range starts at the earliest preceding comment, or at the def itself when there are
        // none.
        for (PsiComment comment : PyPsiUtils.getPrecedingComments(function, true)) {
            startOffset = Math.min(startOffset, comment.getTextRange().getStartOffset());
        }
        return TextRange.create(startOffset, function.getTextRange().getEndOffset());
    }

    @Override
    public @Nullable PsiElement findNextSiblingFunction(@NotNull PsiElement function) {
        // Only later siblings at the same tree level are scanned, so functions nested inside other
        // elements are not found. The result is null when none follow.
        PsiElement sibling = function.getNextSibling();
        while (sibling != null) {
            if (sibling instanceof PyFunction) {
                break;
            }
            sibling = sibling.getNextSibling();
        }
        return sibling;
    }

    @Override
    public boolean isSupportingMultilineCompletion(@NotNull Language language) {
        return true;
    }
}
