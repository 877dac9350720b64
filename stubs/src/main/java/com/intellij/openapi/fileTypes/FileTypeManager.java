// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.fileTypes;

import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.io.FileUtilRt;
import com.jetbrains.python.PythonFileType;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/** The file types the stand-in knows, found by extension. */
public class FileTypeManager {
    /**
     * A fixed list here; the platform also knows every file type that plugins register.
     */
    private static final List<FileType> TYPES = List.of(JavaFileType.INSTANCE, PythonFileType.INSTANCE, PlainTextFileType.INSTANCE);

    public static @NotNull FileTypeManager getInstance() {
        return ApplicationManager.getApplication().getService(FileTypeManager.class);
    }

    public @NotNull FileType getFileTypeByFileName(@NotNull String fileName) {
        String ext = String.valueOf(FileUtilRt.getExtension(fileName, "")).toLowerCase(Locale.ROOT);
        return TYPES.stream().filter(t -> t.getDefaultExtension().equals(ext)).findFirst().orElse(UnknownFileType.INSTANCE);
    }
}
