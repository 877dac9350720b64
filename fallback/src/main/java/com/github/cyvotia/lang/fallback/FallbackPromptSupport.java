/*
 * Builds prompt text for files in the Unknown Copilot language. Language and path markers are
 * written as comments in the file's own syntax through the shared comment helper, or as a mapped
 * shebang line. Function lookup returns nothing, multiline completion is off, and block handling
 * is left to server-side indentation.
 */
package com.github.cyvotia.lang.fallback;

import com.github.cyvotia.lang.LanguageInfo;
import com.github.cyvotia.lang.prompt.PromptLanguageSupport;
import com.github.cyvotia.openai.CopilotLanguage;
import com.github.cyvotia.request.BlockMode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageCommenters;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FallbackPromptSupport implements PromptLanguageSupport {
    @Override
    public boolean isAvailable(@NotNull CopilotLanguage language) {
        return language == CopilotLanguage.Unknown;
    }

    @Override
    public @NotNull String getLanguageMarker(@NotNull LanguageInfo languageInfo) {
        var language = languageInfo.getLanguage();
        // Plain text and PHP get an empty marker before any shebang or comment is tried.
        if (suppressLanguageMarker(language)) {
            return "";
        }

        var languageId = languageInfo.getVSCodeIdWithFallback();

        // When the map holds a shebang for this id, that shebang is returned unchanged instead of
        // a comment.
        var prefix = VSCodeLanguageMap.getShebang(languageId);
        if (prefix != null) {
            return prefix;
        }

        // This can still be empty if the language has no usable commenter.
        return comment(language, "Language: " + languageId);
    }

    private boolean suppressLanguageMarker(Language language) {
        var id = language.getID();
        return id.equals("TEXT") ||
                id.equals("PHP");
    }

    @Override
    public @NotNull String getPathMarker(@NotNull Language language, @NotNull String relativeFilePath) {
        return comment(language, "Path: " + relativeFilePath);
    }

    @Override
    public @Nullable PsiElement findParentFunction(@NotNull PsiFile file, int offset) {
        return null;
    }

    @Override
    public @NotNull TextRange findFunctionRange(@NotNull PsiElement function) {
        // This class never supplies a function element, since both function lookups return null.
        throw new UnsupportedOperationException("unsupported for fallback language support");
    }

    @Override
    public @Nullable PsiElement findNextSiblingFunction(@NotNull PsiElement function) {
        return null;
    }

    @Override
    public boolean isSupportingMultilineCompletion(@NotNull Language language) {
        return false;
    }

    @Override
    public @NotNull BlockMode getBlockMode() {
        return BlockMode.ServerSideIndentation;
    }

    static @NotNull String comment(@NotNull Language language, @NotNull String content) {
        // The first commenter with a line prefix, or with both a block prefix and suffix, is
        // chosen; a block prefix without a suffix does not qualify.
        var commenterOpt = LanguageCommenters.INSTANCE.allForLanguage(language).stream()
                .filter(c ->
                        c.getLineCommentPrefix() != null ||
                                c.getBlockCommentPrefix() != null && c.getBlockCommentSuffix() != null
                )
                .findFirst();

        if (commenterOpt.isEmpty()) {
            return "";
        }

        var commenter = commenterOpt.get();

        String prefix = commenter.getLineCommentPrefix();
        String suffix = "";

        // Line comments are preferred, and block delimiters are used only when the chosen
        // commenter lacks a line prefix.
        if (prefix == null) {
            prefix = commenter.getBlockCommentPrefix();
            suffix = commenter.getBlockCommentSuffix();
        }

        return (prefix + " " + content.strip() + " " + suffix).stripTrailing();
    }
}
