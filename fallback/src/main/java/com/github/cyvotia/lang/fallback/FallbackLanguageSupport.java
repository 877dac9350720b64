/*
 * Default editor-side behaviour for files that no specific language handler covers. It accepts any
 * non-binary file, reports no file type and the Unknown Copilot language, and never reports a
 * block start or a block end.
 */
package com.github.cyvotia.lang.fallback;

import com.github.cyvotia.lang.LanguageSupport;
import com.github.cyvotia.openai.CopilotLanguage;
import com.github.cyvotia.util.Cancellable;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiBinaryFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FallbackLanguageSupport implements LanguageSupport {

    @Override
    public boolean isAvailable(@NotNull PsiFile file) {
        // Both checks apply, so a PSI binary file and a file whose registered type is binary are
        // each rejected.
        return !(file instanceof PsiBinaryFile) && !file.getFileType().isBinary();
    }

    @Override
    public @Nullable FileType getFileType() {
        // Null means this support is bound to no single file type.
        return null;
    }

    @Override
    public @NotNull CopilotLanguage getCopilotLanguage() {
        return CopilotLanguage.Unknown;
    }

    /**
     * In default behavior, always returns false.
     */
    @Override
    public boolean isEmptyBlockStart(@NotNull Project project, @NotNull PsiFile file, int offset) {
        return false;
    }

    @Override
    public @Nullable Integer findBlockEnd(@NotNull Project project, @NotNull Cancellable request,
                                          @NotNull String prefix, int prefixOffset,
                                          @NotNull String completion, boolean isEndOfStream) {
        // Always null, whatever the prefix, completion or end-of-stream flag, so no block end
        // offset is given.
        return null;
    }
}
