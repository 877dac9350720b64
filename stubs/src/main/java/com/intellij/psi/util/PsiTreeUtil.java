// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;

import java.util.Arrays;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiTreeUtil {
    private PsiTreeUtil() {
    }

    public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
        return getParentOfType(element, aClass, true);
    }

    public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
        PsiElement found = findFirstParent(element, strict, e -> aClass.isInstance(e) || e instanceof PsiFile);
        return aClass.isInstance(found) ? aClass.cast(found) : null;
    }

    public static @Nullable PsiElement findFirstParent(@Nullable PsiElement element, boolean strict, @NotNull Predicate<PsiElement> condition) {
        PsiElement e = element == null || !strict ? element : element.getParent();
        while (e != null && !condition.test(e)) {
            e = e.getParent();
        }
        return e;
    }

    public static boolean hasErrorElements(@NotNull PsiElement element) {
        return PsiUtilCore.getElementType(element) == TokenType.ERROR_ELEMENT
                || Arrays.stream(element.getChildren()).anyMatch(PsiTreeUtil::hasErrorElements);
    }

    public static @Nullable PsiElement prevLeaf(@NotNull PsiElement element) {
        return leaf(element, false, false);
    }

    public static @Nullable PsiElement prevLeaf(@NotNull PsiElement element, boolean skipEmptyElements) {
        return leaf(element, false, skipEmptyElements);
    }

    public static @Nullable PsiElement nextLeaf(@NotNull PsiElement element, boolean skipEmptyElements) {
        return leaf(element, true, skipEmptyElements);
    }

    /** An element without children counts as a leaf. */
    private static PsiElement leaf(PsiElement element, boolean next, boolean skipEmptyElements) {
        for (PsiElement e = element; e != null && !(e instanceof PsiFile); e = e.getParent()) {
            PsiElement leaf = next ? e.getNextSibling() : e.getPrevSibling();
            if (leaf != null) {
                for (PsiElement child = leaf; child != null; child = next ? child.getFirstChild() : child.getLastChild()) {
                    leaf = child;
                }
                return skipEmptyElements && leaf.getTextLength() == 0 ? leaf(leaf, next, true) : leaf;
            }
        }
        return null;
    }
}
