/*
 * Supplies the Java pieces for building prompts: fixed marker comments for the language and the
 * file path, and lookups that find the method enclosing the cursor and the next method among its
 * siblings.
 */
package com.github.cyvotia.lang.java;

import com.github.cyvotia.lang.LanguageInfo;
import com.github.cyvotia.lang.prompt.PromptLanguageSupport;
import com.github.cyvotia.openai.CopilotLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaPromptSupport implements PromptLanguageSupport {

    @Override
    public boolean isAvailable(@NotNull CopilotLanguage language) {
        return language == CopilotLanguage.Java;
    }

    @NotNull
    @Override
    public String getLanguageMarker(@NotNull LanguageInfo languageInfo) {
        return "// Language: java";
    }

    @NotNull
    @Override
    public String getPathMarker(@NotNull Language language, @NotNull String relativeFilePath) {
        // The path is inserted as given, so "src/A.java" gives "// Path: src/A.java".
        return "// Path: " + relativeFilePath;
    }

    @Nullable
    @Override
    public PsiElement findParentFunction(@NotNull PsiFile file, int cursorOffset) {
        // Returns null when there is no leaf at the offset or the leaf does not lie inside a
        // method.
        PsiElement curNode = file.findElementAt(cursorOffset);
        if (curNode == null) {
            return null;
        }
        return PsiTreeUtil.getParentOfType(curNode, PsiMethod.class);
    }

    @NotNull
    @Override
    public TextRange findFunctionRange(@NotNull PsiElement function) {
        // The range is the element's whole text range.
        return function.getTextRange();
    }

    @Nullable
    @Override
    public PsiElement findNextSiblingFunction(@NotNull PsiElement function) {
        // Steps forward through the siblings, skipping anything that is not a method, and returns
        // null when none follows; methods of nested classes are not siblings and are never found.
        PsiElement nextSibling = function.getNextSibling();
        while (nextSibling != null) {
            if (nextSibling instanceof PsiMethod) {
                return nextSibling;
            }
            nextSibling = nextSibling.getNextSibling();
        }
        return null;
    }

    @Override
    public boolean isSupportingMultilineCompletion(@NotNull Language language) {
        // Returns true for every language passed in.
        return true;
    }
}
