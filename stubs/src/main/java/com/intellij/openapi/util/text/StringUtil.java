// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.util.text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringUtil {
    private StringUtil() {
    }

    public static @Nullable String nullize(@Nullable String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    /** Line and column of the offset, lines ending at '\n'. */
    public static @NotNull LineColumn offsetToLineColumn(@NotNull CharSequence text, int offset) {
        int line = 0;
        int lineStart = 0;
        for (int i = 0; i < offset; i++) {
            if (text.charAt(i) == '\n') {
                line++;
                lineStart = i + 1;
            }
        }
        return LineColumn.of(line, offset - lineStart);
    }
}
