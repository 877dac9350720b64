package com.github.cyvotia.lang;

import com.intellij.lang.Language;

import lombok.Value;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file's IntelliJ language with the VS Code language id the agent knows it by.
 */
@Value
public class LanguageInfo {
    @NotNull
    Language language;

    @Nullable
    String vsCodeId;

    /**
     * @return the VS Code id, or the IntelliJ language id in lower case when there is none
     */
    @NotNull
    public String getVSCodeIdWithFallback() {
        // For example, language id "JSON" with no vsCodeId gives "json".
        return vsCodeId != null ? vsCodeId : language.getID().toLowerCase();
    }
}
