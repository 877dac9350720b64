package com.github.cyvotia.lang.prompt;

import com.github.cyvotia.lang.LanguageInfo;
import com.github.cyvotia.openai.CopilotLanguage;
import com.github.cyvotia.request.BlockMode;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a prompt needs of a language; the first registered support available for a {@link CopilotLanguage} serves it.
 */
public interface PromptLanguageSupport {
    /**
     * Several supports may register here; registration order decides which one serves a language.
     */
    ExtensionPointName<PromptLanguageSupport> EP = new ExtensionPointName<>("com.github.cyvotia.promptLanguageSupport");

    /**
     * Checked in registration order; the first support returning true is used.
     */
    boolean isAvailable(@NotNull CopilotLanguage language);

    /**
     * @return the prompt's first line that names the language, or "" for none
     */
    @NotNull
    String getLanguageMarker(@NotNull LanguageInfo languageInfo);

    /**
     * @return the prompt's line that names the file's path, or "" for none
     */
    @NotNull
    String getPathMarker(@NotNull Language language, @NotNull String relativeFilePath);

    /**
     * offset is a character offset into the file's text. Returns null when no function is found.
     */
    @Nullable
    PsiElement findParentFunction(@NotNull PsiFile file, int offset);

    @NotNull
    TextRange findFunctionRange(@NotNull PsiElement function);

    @Nullable
    PsiElement findNextSiblingFunction(@NotNull PsiElement function);

    /**
     * Takes the IDE's Language, not the CopilotLanguage given to isAvailable.
     */
    boolean isSupportingMultilineCompletion(@NotNull Language language);

    /**
     * @return how a multi-line completion's block ends: by default, the IDE parses it
     */
    default @NotNull BlockMode getBlockMode() {
        return BlockMode.Parsing;
    }
}
