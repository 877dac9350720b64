package com.github.cyvotia.lang;

import com.github.cyvotia.util.Cancellable;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CopilotPsiUtil {
    private CopilotPsiUtil() {
    }

    public static boolean isWhitespace(@NotNull PsiElement element) {
        return element instanceof PsiWhiteSpace;
    }

    public static boolean isMatching(@NotNull PsiElement element, @NotNull IElementType type) {
        // Element types are single registered instances, so identity compares them.
        return PsiUtilCore.getElementType(element) == type;
    }

    public static boolean isMatching(@NotNull PsiElement element, @NotNull TokenSet types) {
        return types.contains(PsiUtilCore.getElementType(element));
    }

    /**
     * @return the nearest leaf before the element among its siblings that is not whitespace, or null when an element
     * with children or nothing comes first
     */
    public static @Nullable PsiElement prevNonWhitespaceLeaf(@NotNull PsiElement element) {
        return prevNonWhitespaceLeaf(element, false);
    }

    /**
     * @param acrossElements whether to look into the leaves of the elements before and around it too
     */
    public static @Nullable PsiElement prevNonWhitespaceLeaf(@NotNull PsiElement element, boolean acrossElements) {
        return leafsSkipBackwardsUntil(element, true, true, acrossElements, e -> !isWhitespace(e));
    }

    /**
     * Walks the leaves back from start until one meets the condition.
     *
     * @param strict            whether to begin before start instead of at it
     * @param skipEmptyElements whether to pass over leaves without text
     * @param acrossElements    whether to walk into the elements before and around start, not only its leaf siblings
     * @return the leaf that meets the condition, or null
     */
    public static @Nullable PsiElement leafsSkipBackwardsUntil(@NotNull PsiElement start, boolean strict, boolean skipEmptyElements,
                                                               boolean acrossElements, @NotNull Predicate<PsiElement> until) {
        // With strict off, start itself is tested first and may be returned.
        PsiElement leaf = strict ? prevLeaf(start, acrossElements) : start;
        // && binds tighter than ||, so with skipEmptyElements an empty leaf is passed over even
        // when it meets the condition.
        while (leaf != null && (skipEmptyElements && leaf.getTextLength() == 0 || !until.test(leaf))) {
            leaf = prevLeaf(leaf, acrossElements);
        }
        return leaf;
    }

    private static @Nullable PsiElement prevLeaf(@NotNull PsiElement element, boolean acrossElements) {
        if (acrossElements) {
            return PsiTreeUtil.prevLeaf(element);
        }
        PsiElement sibling = element.getPrevSibling();
        // Without acrossElements the walk never enters or leaves a parent: it stops at the first
        // sibling with children or at the first child.
        return sibling != null && sibling.getFirstChild() == null ? sibling : null;
    }

    /**
     * @param offsetInLeaf            the caret's offset from the leaf's start
     * @param allowTrailingWhitespace whether whitespace may come between the caret and the line's end
     * @return whether the caret is at the end of its line (or of the file)
     */
    public static boolean isAtEndOfLineLeaf(@NotNull PsiElement leaf, int offsetInLeaf, boolean allowTrailingWhitespace) {
        // Clamps offsetInLeaf to 0..length: in a 5-char leaf, 7 leaves an empty rest and -1 the
        // whole text.
        String rest = leaf.getText().substring(Math.max(0, Math.min(offsetInLeaf, leaf.getTextLength())));
        // nextLeaf with true passes over empty leaves; running out of leaves is the file's end,
        // which counts as a line end.
        for (PsiElement next = leaf; next != null; next = PsiTreeUtil.nextLeaf(next, true)) {
            for (char c : (next == leaf ? rest : next.getText()).toCharArray()) {
                // A line break seen before any other character decides; '\r' also covers CRLF.
                if (c == '\n' || c == '\r') {
                    return true;
                }
                // Without allowTrailingWhitespace even one space before the line break means not
                // at the end.
                if (!allowTrailingWhitespace || !Character.isWhitespace(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Parses prefix + completion as a file of the file type and walks up from the leaf at prefixOffset to the first
     * element that isValidBlock accepts and whose end, as patchResult gives it (-1: not a block after all), lies in the
     * completion.
     *
     * @return the offset in the completion where that block ends, or null when there is none or the request was cancelled
     */
    public static @Nullable Integer findBlockEnd(@NotNull Project project, @NotNull Cancellable request, @NotNull FileType fileType,
                                                 @NotNull String prefix, int prefixOffset, @NotNull String completion, boolean isEndOfStream,
                                                 @NotNull BiPredicate<PsiElement, Boolean> isValidBlock,
                                                 @NotNull ToIntFunction<PsiElement> patchResult) {
        // Checked before the read action, so a cancelled request parses nothing.
        if (request.isCancelled()) {
            return null;
        }
        return ReadAction.compute(() -> {
            // A file built only from this text; prefixOffset counts in prefix + completion, not in
            // the editor's document.
            PsiFile file = PsiFileFactory.getInstance(project)
                    .createFileFromText("completion." + fileType.getDefaultExtension(), fileType, prefix + completion);
            // Walks outward from the innermost element, so the smallest accepted block wins; no
            // element at prefixOffset gives null.
            for (PsiElement e = file.findElementAt(prefixOffset); e != null && !(e instanceof PsiFile); e = e.getParent()) {
                // Checked on every step, so a long walk stops soon after cancellation.
                if (request.isCancelled()) {
                    return null;
                }
                if (isValidBlock.test(e, isEndOfStream)) {
                    int end = patchResult.applyAsInt(e);
                    // A block that ends in the prefix, and -1 from patchResult, are passed over;
                    // prefix length 10 and end 25 give 15.
                    if (end > prefix.length()) {
                        return end - prefix.length();
                    }
                }
            }
            return null;
        });
    }
}
