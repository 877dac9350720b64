// Stand-in for the IntelliJ Platform (see README).
package com.intellij.testFramework;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/** A file that lives only in memory. */
public class LightVirtualFile extends VirtualFile {
    private static final VirtualFileSystem FILE_SYSTEM = new VirtualFileSystem() {
        @Override
        public @NotNull String getProtocol() {
            return "mock";
        }
    };

    private final String name;
    private final CharSequence content;

    public LightVirtualFile(@NotNull String name, @NotNull CharSequence content) {
        this.name = name;
        this.content = content;
    }

    @Override
    public @NotNull String getName() {
        return name;
    }

    @Override
    public @NotNull String getPath() {
        return "/" + name;
    }

    @Override
    public @NotNull VirtualFileSystem getFileSystem() {
        return FILE_SYSTEM;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public long getLength() {
        return contentsToByteArray().length;
    }

    @Override
    public byte @NotNull [] contentsToByteArray() {
        // Always encodes as UTF-8 in this stub, unlike IntelliJ, which encodes the content with
        // the file's charset.
        return content.toString().getBytes(StandardCharsets.UTF_8);
    }
}
