package com.github.cyvotia.util;

import org.jetbrains.annotations.NotNull;

public final class CopilotStringUtil {
    private CopilotStringUtil() {
    }

    /**
     * @return the spaces and tabs that end the text's last line, e.g. the indent in "\n    "
     */
    public static @NotNull String trailingWhitespace(@NotNull String text) {
        int start = text.length();
        // Stops at "\n" or "\r", so "x\n\t " gives "\t " and "a\n" gives "".
        while (start > 0 && text.charAt(start - 1) != '\n' && text.charAt(start - 1) != '\r'
                && Character.isWhitespace(text.charAt(start - 1))) {
            start--;
        }
        return text.substring(start);
    }
}
