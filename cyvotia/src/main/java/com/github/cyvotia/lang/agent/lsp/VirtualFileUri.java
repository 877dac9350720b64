/*
 * Wraps a file's URI string, built from a VirtualFile's URL or by joining a file system's protocol
 * and a path. JsonRPC writes it as a bare JSON string, not as an object with a "uri" member.
 */
package com.github.cyvotia.lang.agent.lsp;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

/**
 * The URI of a virtual file, written to JSON as a string.
 */
@Value
public class VirtualFileUri {
    @NotNull
    String uri;

    @NotNull
    public static VirtualFileUri from(@NotNull VirtualFile file) {
        return new VirtualFileUri(file.getUrl());
    }

    @NotNull
    public static VirtualFileUri from(@NotNull VirtualFileSystem fileSystem, @NotNull String path) {
        return new VirtualFileUri(fileSystem.getProtocol() + "://" + path);
    }
}
