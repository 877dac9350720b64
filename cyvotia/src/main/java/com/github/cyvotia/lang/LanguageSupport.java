package com.github.cyvotia.lang;

import com.github.cyvotia.openai.CopilotLanguage;
import com.github.cyvotia.util.Cancellable;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What completions need to know of a file's language; the first registered support available for a file serves it.
 */
public interface LanguageSupport {
    /**
     * The id has to match the extension point the plug-in descriptor declares.
     */
    ExtensionPointName<LanguageSupport> EP = new ExtensionPointName<>("com.github.cyvotia.languageSupport");

    /**
     * The first support that answers true serves the file, so narrower supports need to come
     * earlier.
     */
    boolean isAvailable(@NotNull PsiFile file);

    /**
     * @return the file type whose parser finds block ends, or null when the support parses nothing
     */
    @Nullable
    FileType getFileType();

    @NotNull
    CopilotLanguage getCopilotLanguage();

    /**
     * @return whether the caret is at the end of a line where a block still empty may be filled by a multi-line completion
     */
    boolean isEmptyBlockStart(@NotNull Project project, @NotNull PsiFile file, int offset);

    /**
     * @param prefix       the text before the completion
     * @param prefixOffset the offset in prefix + completion where the block is looked for, mostly the prefix's end
     * @return the offset in the completion where the first complete block at prefixOffset ends, or null when there is none (yet)
     */
    @Nullable
    Integer findBlockEnd(@NotNull Project project, @NotNull Cancellable request, @NotNull String prefix, int prefixOffset,
                         @NotNull String completion, boolean isEndOfStream);

    /**
     * @return the texts before which a multi-line completion stops; none by default
     */
    default @NotNull String[] getMultiLineStops() {
        // A new empty array on each call, so changing it affects no other caller.
        return new String[0];
    }
}
