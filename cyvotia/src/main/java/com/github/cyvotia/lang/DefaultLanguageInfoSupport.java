package com.github.cyvotia.lang;

import com.github.cyvotia.lang.fallback.VSCodeLanguageMap;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.fileTypes.PlainTextLikeFileType;
import com.intellij.openapi.fileTypes.impl.AbstractFileType;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultLanguageInfoSupport implements LanguageInfoSupport {
  /**
   * Checks run in order, so a custom file type wins over the language checks below. This
   * implementation never returns null.
   */
  public @Nullable LanguageInfo findVSCodeLanguageMapping(@NotNull final PsiFile file) {
    final Language lang = findBestLanguage(file);

    if (file.getFileType() instanceof AbstractFileType) {
      /*
       * AbstractFileType is a custom file type, so its name is used directly as the language id.
       */
      return new LanguageInfo(lang, file.getFileType().getName());
    }
    // For example, "notes.xyz" yields the id "xyz", and a name with no dot yields "plaintext".
    if (lang == Language.ANY || isAutoDetectedPlainText(lang, file.getName())) {
      /*
       * Without a usable language, use the file name's extension as the id,
       * falling back to "plaintext" when there is no extension.
       */
      final CharSequence extension = FileUtilRt.getExtension(file.getName(), null);
      return new LanguageInfo(lang, extension != null ? extension.toString() : "plaintext");
    }

    // Otherwise map the Language to its VSCode language id.
    return new LanguageInfo(lang, VSCodeLanguageMap.getId(lang));
  }

  /**
   * Never null, but can still be Language.ANY when neither the file nor its file type gives a
   * language.
   */
  private @NotNull Language findBestLanguage(@NotNull PsiFile file) {
    Language lang;
    // Try to derive the best language we have
    lang = file.getLanguage();
    // The file type's language is consulted only when the file itself reports ANY.
    if (lang == Language.ANY) {
      // If file's alone didn't give a valid language, ONLY THEN extract its LanguageFileType
      if (file.getFileType() instanceof LanguageFileType) {
        lang = ((LanguageFileType) file.getFileType()).getLanguage();
      }
    }

    return lang;
  }

  /**
   * Determines if the language is PlainText, but plugins lack appropriate language definitions
   * despite a distinct file extension.
   */
  private static boolean isAutoDetectedPlainText(@NotNull Language language, @NotNull String fileName) {
    // Only PlainText can be auto-detected; every other language returns false.
    if (language == PlainTextLanguage.INSTANCE) {
      FileTypeManager fileTypeManager = FileTypeManager.getInstance();
      FileType fileType = fileTypeManager.getFileTypeByFileName(fileName);

      // If the file type registered for this name is not plain-text-like,
      // the PlainText language was only detected as a fallback.
      return !(fileType instanceof PlainTextLikeFileType);
    }
    return false;
  }

}
