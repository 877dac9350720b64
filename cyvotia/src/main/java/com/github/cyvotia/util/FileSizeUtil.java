package com.github.cyvotia.util;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public final class FileSizeUtil {
  /** Maximum supported file size in bytes (1 MB). */
  public static final long MAX_FILE_SIZE = 1024 * 1024; // 1 MB

  @TestOnly public static final Key<Boolean> KEY_TOO_LARGE = Key.create("copilot.fileTooLarge");

  private FileSizeUtil() {}

  /** Returns true if the file can be supported by completions (i.e., not too large). */
  public static boolean isSupported(@Nullable VirtualFile file) {
    // A null file is unsupported, and a file of exactly MAX_FILE_SIZE bytes (1,048,576) still
    // passes. Any non-null value under the key, even FALSE, rejects the file whatever its length.
    return file != null && file.getLength() <= MAX_FILE_SIZE && !KEY_TOO_LARGE.isIn(file);
  }

  /** Returns true if the file exceeds the supported size limit. */
  public static boolean isTooLarge(@NotNull VirtualFile file) {
    // For a non-null file this is always the negation of isSupported.
    return file.getLength() > MAX_FILE_SIZE || KEY_TOO_LARGE.isIn(file);
  }
}
