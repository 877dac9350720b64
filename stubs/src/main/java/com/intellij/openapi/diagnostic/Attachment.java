// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.diagnostic;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public class Attachment {
    private final String path;
    private final String content;

    public Attachment(@NotNull String path, @NotNull String content) {
        this.path = path;
        this.content = content;
    }

    public @NotNull String getPath() {
        return path;
    }

    public byte @NotNull [] getBytes() {
        return content.getBytes(StandardCharsets.UTF_8);
    }
}
