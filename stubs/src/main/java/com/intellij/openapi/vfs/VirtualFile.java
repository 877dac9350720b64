// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.UserDataHolderBase;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public abstract class VirtualFile extends UserDataHolderBase {
    public abstract @NotNull String getName();

    public abstract @NotNull String getPath();

    public abstract @NotNull VirtualFileSystem getFileSystem();

    public abstract boolean isValid();

    public abstract long getLength();

    public abstract byte @NotNull [] contentsToByteArray() throws IOException;

    public @NotNull String getUrl() {
        return getFileSystem().getProtocol() + "://" + getPath();
    }

    @Override
    public String toString() {
        return getUrl();
    }
}
