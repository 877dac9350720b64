package com.github.cyvotia.lang;

import com.github.cyvotia.lang.fallback.VSCodeLanguageMap;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public final class LanguageInfoManager {
    private LanguageInfoManager() {
    }

    /**
     * @return the first answer of the languageIdSupport extensions, in the order they are registered
     */
    @NotNull
    public static LanguageInfo findLanguageMapping(@NotNull PsiFile file) {
        // Registration order decides which support wins; a null answer passes the file on to the
        // next support.
        for (LanguageInfoSupport support : LanguageInfoSupport.EP.getExtensionList()) {
            LanguageInfo info = support.findVSCodeLanguageMapping(file);
            if (info != null) {
                return info;
            }
        }
        // With no answer, the file's own language is looked up in VSCodeLanguageMap, whose id may
        // be null.
        return new LanguageInfo(file.getLanguage(), VSCodeLanguageMap.getId(file.getLanguage()));
    }

    /**
     * @return the language of a file without PSI, by its file type; plain text when the type has none
     */
    @NotNull
    public static LanguageInfo findFallback(@NotNull VirtualFile file) {
        // Only the name decides the type, so the file is neither read nor parsed.
        FileType fileType = FileTypeManager.getInstance().getFileTypeByFileName(file.getName());
        // A file type without a language counts as plain text.
        Language language = fileType instanceof LanguageFileType ? ((LanguageFileType) fileType).getLanguage() : PlainTextLanguage.INSTANCE;
        return new LanguageInfo(language, VSCodeLanguageMap.getId(language));
    }
}
