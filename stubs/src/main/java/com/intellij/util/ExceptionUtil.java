// Stand-in for the IntelliJ Platform (see README).
package com.intellij.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.jetbrains.annotations.NotNull;

public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    public static @NotNull String getThrowableText(@NotNull Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
